package com.jallaren.mobileguard.util;

import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a file or document.
 */
public class MimeTypeUtils {
    public static IdNamePair fromFile(File file) {
        if (file.isDirectory()) {
            return new IdNamePair("resource/folder");
        }
        return fromName(file.getName());
    }

    public static IdNamePair fromDocumentFile(DocumentFile file) {
        if (file == null || file.isDirectory()) {
            return new IdNamePair("resource/folder");
        }
        String type = file.getType();
        if (type != null) {
            return new IdNamePair(type);
        }
        return fromName(file.getName());
    }

    private static IdNamePair fromName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return new IdNamePair(type);
            }
        }
        return new IdNamePair("*/*");
    }
}
