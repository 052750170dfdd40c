/*
 * Saves objects as files under a per-type cache directory, each file holding a CacheHeader
 * followed by the serialized object encrypted by AesCrypto with the header's token. store builds
 * the header, has the ObjectSerializer write the object into memory, encrypts it, and writes the
 * header followed by the ciphertext; load reverses these steps. Both methods are synchronized on
 * the instance, so loads and stores through one cache never interleave. A file that cannot be read
 * back is deleted, and load then returns null.
 */
package com.jallaren.mobileguard.cooling;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache extends ObjectCache {
	
	/**
	 * Absolute directory path chosen by resolveCacheDir; each key is used as a file name inside
	 * it.
	 */
	protected String cacheDir;
	
	FileCache(Context context, String type) {
		cacheDir = resolveCacheDir(context, type);
	}
	
	@Override
	public synchronized Object load(String key, ObjectSerializer reader) {
		// A missing or empty file, a file no longer than its header, or a failed decryption or
		// deserialization all lead to the file being deleted and null returned.
		File f = new File(cacheDir + "/" + key);
		InputStream stream = null;
		try {
			if (f.exists() && f.length() > 0) {
				int fileLength = (int) f.length();
				byte[] buffer = new byte[fileLength];
				stream = new FileInputStream(f);
				stream.read(buffer);
				CacheHeader fileHeader = new CacheHeader();
				// read parses the header from the start of the buffer and returns the offset where
				// the ciphertext begins.
				int cipherOffset = fileHeader.read(new ByteArrayInputStream(
						buffer));
				if (fileLength > cipherOffset) {
					int remoteLength = fileLength - cipherOffset;
					byte[] cipher = new byte[remoteLength];
					System.arraycopy(buffer, cipherOffset, cipher, 0,
							remoteLength);
					try {
						cipher = AesCrypto.decrypt(fileHeader.getToken(),
								cipher);
						// The file stream is closed before stream is pointed at the decrypted
						// bytes, so the finally block then closes only the in-memory stream.
						stream.close();
						stream = new ByteArrayInputStream(cipher);
						Object object = reader.read(stream);
						return object;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (stream != null)
				stream.close();
			f.delete();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}
		// Reached only after an IOException; the file is deleted as unreadable.
		f.delete();
		return null;
	}

	@Override
	public synchronized void store(String key, Object data,
			ObjectSerializer writer) {
		File f = null;
		File dir = new File(cacheDir);
		// Recreates the directory if it has been removed since construction.
		if (!dir.exists())
			dir.mkdirs();
		f = new File(cacheDir + "/" + key);
		OutputStream stream = null;
		try {
			if (!f.exists())
				f.createNewFile();
			ByteArrayOutputStream headerOut = new ByteArrayOutputStream();
			// The header written here is the one whose token encrypts the payload, so load
			// decrypts with the token it reads back from the same file.
			CacheHeader fileHeader = new CacheHeader();
			fileHeader.write(headerOut);
			byte[] header = headerOut.toByteArray();
			headerOut.close();

			ByteArrayOutputStream payloadOut = new ByteArrayOutputStream();
			writer.write(payloadOut, data);
			byte[] cipher = payloadOut.toByteArray();
			try {
				cipher = AesCrypto.encrypt(fileHeader.getToken(), cipher);
			} catch (Exception e) {
			}
			// FileOutputStream truncates the file, so an older, longer entry leaves no trailing
			// bytes.
			stream = new FileOutputStream(f);
			stream.write(header);
			stream.write(cipher);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}
	}
	
	/**
	 * Uses the external storage root when mounted, otherwise the app's internal cache directory,
	 * then appends CoolerDownloads, the type and the package name: type "obj" for package p gives
	 * <root>/CoolerDownloads/obj/p. It also assigns the field and creates the directories.
	 */
	protected String resolveCacheDir(Context context, String type) {
		final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		File externalCacheDir = externalStorageAvailable ? Environment.getExternalStorageDirectory() : null;
		cacheDir = externalCacheDir == null ? context.getApplicationContext().getCacheDir().getAbsolutePath() : externalCacheDir.getAbsolutePath();
		String packageName = context.getPackageName();
		cacheDir = cacheDir + "/CoolerDownloads/" + type;
		if (!TextUtils.isEmpty(packageName)) {
			cacheDir += ("/" + packageName);
		}
		new File(cacheDir).mkdirs();
		return cacheDir;
	}
}
