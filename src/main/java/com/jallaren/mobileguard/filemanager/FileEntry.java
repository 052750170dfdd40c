/*
 * Wraps one file-manager entry that is backed either by a java.io.File (String and File
 * constructors) or by an androidx DocumentFile (DocumentFile constructor), with a MIME pair taken
 * once at construction. Nearly every instance method picks its branch from
 * AndroidVersion.isAndroid10(): when that is true it reads documentFile, otherwise file, so an
 * entry must be built with the kind that matches that check. Static helpers copy and delete trees
 * of either kind, and copyEntry dispatches to them. listChildren feeds listSorted, which orders
 * directories before files by case-insensitive name.
 */
package com.jallaren.mobileguard.filemanager;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.util.AndroidVersion;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.IdNamePair;
import com.jallaren.mobileguard.util.MimeTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A wrapper class around a file list entry
 */
public class FileEntry {

    /**
     * Comparator for sorting by the entry name. This puts files at the end of the list after
     * directories.
     */
    private static final Comparator<FileEntry> nameComparator = new Comparator<FileEntry>() {
        // Directories sort before files, and two entries of the same kind compare by
        // case-insensitive name; for example, a file "a.txt" and a directory "Zed" put Zed first,
        // while files "B" and "a" give a, then B.
        @Override
        public int compare(FileEntry lhs, FileEntry rhs) {
            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;

            } else if (!lhs.isDirectory() && rhs.isDirectory()) {
                return 1;
            }
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    /**
     * Each constructor sets exactly one of file and documentFile and leaves the other null;
     * mimeType is not refreshed later, not even by renameFile.
     */
    IdNamePair mimeType = null;
    File file = null;
    DocumentFile documentFile = null;

    public FileEntry(String file) {
        this.file = new File(file);
        this.mimeType = MimeTypeUtils.fromFile(this.file);
    }

    /**
     * 递归复制文件或目录
     */
    public static void copyRecursive(File src, File dst) throws IOException {
        // Here dst is the copy's own path, not its parent: a directory src creates dst if it is
        // missing and recurses on each child under the same name, so copying /a/b to /c/b copies
        // /a/b/x to /c/b/x. A failed mkdir is only logged, and the loop still runs.
        if (src.isDirectory()) {
            if (!dst.exists()) {
                if (!dst.mkdir()) {
                    AppLog.logDebug("" + dst.getAbsolutePath());
                }
            }

            String[] files = src.list();
            for (int i = 0; i < files.length; i++) {
                copyRecursive(new File(src, files[i]), new File(dst, files[i]));
            }

        } else {
            copyFile(src, dst);
        }
    }

    /**
     * Unlike copyRecursive, dst is the parent here. A directory is recreated under dst with the
     * source name, and its children are copied into it; a file goes to copyDocumentFile, which
     * creates it inside dst. A null name or a failed createDirectory throws an IOException with no
     * message and leaves whatever was already copied.
     */
    public static void copyDocumentRecursive(
            DocumentFile src, DocumentFile dst) throws IOException {
        if (src.isDirectory()) {
            String srcFileName = src.getName();
            if (srcFileName == null) {
                throw new IOException();
            }

            DocumentFile newFile = dst.createDirectory(srcFileName);
            if (newFile == null) {
                throw new IOException();
            }

            DocumentFile[] files = src.listFiles();
            for (DocumentFile file : files) {
                copyDocumentRecursive(file, newFile);
            }

        } else {
            copyDocumentFile(src, dst);
        }
    }

    /**
     * Streams src into dst in 1024-byte chunks, and FileOutputStream creates or truncates dst. The
     * finally block closes both streams even when a read or write throws, closing the output
     * first.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Creates a new document in the dst directory with the source's MIME type and name, then
     * copies the bytes through the application ContentResolver in 1024-byte chunks. A missing type
     * or name, a failed createFile, or a null stream all end in an IOException, and the finally
     * block still closes any stream that did open.
     */
    public static void copyDocumentFile(DocumentFile src, DocumentFile dst) throws IOException {
        String srcMimeType = src.getType();
        String srcFileName = src.getName();

        if (srcMimeType == null || srcFileName == null) {
            throw new IOException();
        }

        DocumentFile newFile = dst.createFile(srcMimeType, srcFileName);
        if (newFile == null) {
            throw new IOException();
        }

        ContentResolver resolver = MobileGuardApplication.getInstance().getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(src.getUri());
            out = resolver.openOutputStream(newFile.getUri());

            if (in != null && out != null) {
                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();

            } else {
                throw new IOException();
            }

        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copies src into the directory dst. When isAndroid10() is true, both entries must hold a
     * documentFile. Otherwise the paths come from getPath(), and the target is dst's path plus "/"
     * plus the source name, so /sdcard/a.txt copied into /sdcard/Backup becomes
     * /sdcard/Backup/a.txt. A source that is neither a directory nor a file is skipped, and the
     * result is 0 in every case.
     */
    public static int copyEntry(FileEntry src, FileEntry dst) throws IOException
    {
        if (AndroidVersion.isAndroid10())
        {
            DocumentFile srcDocumentFile = src.documentFile;
            DocumentFile dstDocumentFile = dst.documentFile;

            if (srcDocumentFile.isDirectory())
            {
                copyDocumentRecursive(srcDocumentFile, dstDocumentFile);

            }
            else if (srcDocumentFile.isFile())
            {
                copyDocumentFile(srcDocumentFile, dstDocumentFile);
            }

        } else {
            File srcFile = new File(src.getPath());
            if (srcFile.isDirectory())
            {
                copyRecursive(srcFile, new File(dst.getPath() + "/" + src.getName()));

            } else if (srcFile.isFile())
            {
                File dstFile = new File(dst.getPath());
                copyFile(srcFile, new File(dstFile.getAbsoluteFile() + "/" + srcFile.getName()));
            }
        }
        return 0;
    }

    /**
     * Deletes depth-first, so a directory is already empty when its own delete() runs. The first
     * child that fails stops the walk and returns false, which leaves the later children and the
     * directory itself in place.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean success = deleteRecursive(new File(file, files[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Uses the same depth-first walk and early stop as deleteRecursive, but over DocumentFile
     * children.
     */
    public static boolean deleteDocumentRecursive(DocumentFile file) {
        if (file.isDirectory()) {
            DocumentFile[] files = file.listFiles();
            for (DocumentFile f : files) {
                boolean success = deleteDocumentRecursive(f);
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Returns true if this entry refers to a visible item (not a hidden item).
     */
    private boolean isVisible(File file) {
        // Applies only on the File branch of listChildren; the DocumentFile branch filters out
        // virtual documents instead.
        return !file.isHidden();
    }

    /**
     * Returns a list of filtered children of this entry (if it is a directory)
     */
    public ArrayList<FileEntry> listChildren() {
        // Both branches return an empty list rather than null when there is nothing to list:
        // either documentFile is null, or File.listFiles() returns null because the entry is not a
        // readable directory.
        ArrayList<FileEntry> children = new ArrayList<FileEntry>();
        if (AndroidVersion.isAndroid10()) {
            if (documentFile != null) {
                DocumentFile[] files = documentFile.listFiles();
                for (DocumentFile file : files) {
                    if (!file.isVirtual()) {
                        children.add(new FileEntry(file));
                    }
                }
            }

        } else {
            File[] files = this.file.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (isVisible(file)) {
                        children.add(new FileEntry(file));
                    }
                }
            }
        }
        return children;
    }

    /**
     * There are three cases. The first is the document's own Uri. On Android N and later it is a
     * FileProvider content Uri under the fixed authority string, which must match a provider the
     * app declares and whose configured paths must cover the file, or getUriForFile throws
     * IllegalArgumentException. Before N it is a plain file Uri.
     */
    public Uri getUri() {
        if(AndroidVersion.isAndroid10()){
            return documentFile.getUri();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return FileProvider.getUriForFile(
                    MobileGuardApplication.getInstance().getApplicationContext(),
                    "com.jallaren.aotkiller.provider",
                    file.getAbsoluteFile());
        }
        return Uri.fromFile(file.getAbsoluteFile());
    }

    /**
     * Directories go through the recursive helpers so their contents are removed first, while a
     * single file or document is deleted directly.
     */
    public boolean delete() {
        if (isDirectory()) {
            if (AndroidVersion.isAndroid10()) {
                return deleteDocumentRecursive(documentFile);
            } else {
                return deleteRecursive(file);
            }

        } else {
            if (AndroidVersion.isAndroid10()) {
                return documentFile.delete();
            } else {
                return file.delete();
            }
        }
    }

    public boolean exists() {
        if (AndroidVersion.isAndroid10()) {
            return documentFile.exists();
        } else {
            return file.exists();
        }
    }

    /**
     * On the document branch, a null documentFile yields the external storage root; otherwise the
     * result is the path part of the document Uri, falling back to the name when that is null. The
     * File branch gives the absolute path, which copyEntry uses to build target paths.
     */
    public String getPath() {
        if (AndroidVersion.isAndroid10()) {
            if (documentFile == null)  {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            Uri dlpaths = documentFile.getUri();
            String path = dlpaths.getPath();
            if (path != null) {
                return path;
            }
            return getName();

        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * Returns a list of children sorted by name.
     */
    public ArrayList<FileEntry> listSorted() {
        ArrayList<FileEntry> children = listChildren();
        Collections.sort(children, nameComparator);
        return children;
    }

    public FileEntry(File file) {
        this.file = file;
        this.mimeType = MimeTypeUtils.fromFile(file);
    }

    public FileEntry(DocumentFile file)
    {
        this.documentFile = file;
        this.mimeType = MimeTypeUtils.fromDocumentFile(file);
    }

    public IdNamePair getMimeType() {
        return mimeType;
    }

    public String getName() {
        if (AndroidVersion.isAndroid10()) {
            // A document without a name reports "unknown.un".
            return (documentFile.getName() == null) ? "unknown.un" : documentFile.getName();
        } else {
            return file.getName();
        }
    }

    public FileEntry getParent() {
        if (AndroidVersion.isAndroid10()) {
            return new FileEntry(documentFile.getParentFile());
        } else {
            return new FileEntry(new File(file.getParent()));
        }
    }

    public String getDisplayPath() {
        if (AndroidVersion.isAndroid10()) {
            // Turns the last Uri segment into a readable path by replacing "primary:" with
            // "/storage/", so "primary:Download/a.txt" becomes "/storage/Download/a.txt"; other
            // prefixes pass through unchanged.
            String dlpaths = documentFile.getUri().getLastPathSegment();
            if (dlpaths != null) {
                dlpaths = dlpaths.replace("primary:", "/storage/");
            } else {
                dlpaths = getName();
            }
            return dlpaths;
        } else {
            return file.getAbsolutePath();
        }
    }

    public long getSize() {
        if (AndroidVersion.isAndroid10()) {
            return documentFile.length();
        } else {
            return file.length();
        }
    }

    public boolean isDirectory() {
        if (AndroidVersion.isAndroid10()) {
            return documentFile.isDirectory();
        } else {
            return file.isDirectory();
        }
    }

    /**
     * Works on the File branch only. It returns null if the child already exists or mkdir fails,
     * and otherwise an entry for the new directory.
     */
    public FileEntry createSubdirectory(String name) {
        File tempFile = new File(file.getAbsoluteFile() + "/" + name);
        if(!tempFile.exists() ) {
            if (tempFile.mkdir()) {
                return new FileEntry(tempFile);

            }
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("(:PATH %s :MIME-TYPE: %s :IS-DIR %b)",
                (AndroidVersion.isAndroid10()) ?
                        documentFile.getUri().toString() : file.getAbsolutePath(),
                getMimeType(), isDirectory());
    }

    /**
     * Works on the document branch only. It returns null when createDirectory fails or the result
     * does not exist.
     */
    public FileEntry createDocumentSubdirectory(String name)
    {
        DocumentFile result = documentFile.createDirectory(name);
        if ((result != null) && (result.exists()))
        {
            return new FileEntry(result);
        }
        return null;
    }

    public boolean renameFile(File to)
    {
        // On success the entry points at the new path, and on failure it keeps the old one.
        boolean success = file.renameTo(to);
        if (success)
        {
            file = to;
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean renameDocument(String to)
    {
        return documentFile.renameTo(to);
    }
}
