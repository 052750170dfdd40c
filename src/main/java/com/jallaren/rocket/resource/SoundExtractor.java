/*
 * Copies bundled sound resources from the classpath into the directory AppPaths.soundDirPath and
 * returns the file on disk. A file is copied only when it is not already there.
 */
package com.jallaren.rocket.resource;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import paths.AppPaths;

/**
 * Extract the sound waves
 */
public class SoundExtractor {

    /**
     * Get sound file
     */
    public static File getSoundFile(Context mContext, SoundResourceEnum soundRes) {
        String dirPath = AppPaths.soundDirPath;
        File dir = new File(dirPath);
        // A plain file sitting at the directory's path is deleted and replaced by a directory.
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
                dir.mkdirs();
            }
        } else {
            dir.mkdirs();
        }
        // The name is appended without a separator, so soundDirPath must end with one; e.g.
        // ".../sounds/" plus "yell.mp3".
        File soundFile = new File(dirPath + soundRes.getFileName());
        // An existing file is reused as is; its contents are not compared with the resource.
        if (!soundFile.exists()) {
            InputStream is = mContext.getClassLoader().getResourceAsStream(soundRes.getPath());
            copyStream(is, soundFile.getAbsolutePath());
        }
        return soundFile;
    }

    public static void copyStream(InputStream is, String fileName) {
        try {
            File path = new File(fileName);
            //If the file exists, it will not be copied
            if (!path.exists()) {
                path.getParentFile().mkdirs();
                path.createNewFile();
                FileOutputStream fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read() returns -1 at the end of the stream.
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                is.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
