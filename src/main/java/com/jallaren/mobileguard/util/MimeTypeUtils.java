package com.jallaren.mobileguard.util;

import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a file or document: 0 for a folder, 1 for a file of a known type, 2 for any other.
 */
public class MimeTypeUtils {
    public static final int TYPE_DIRECTORY = 0;
    public static final int TYPE_KNOWN = 1;
    public static final int TYPE_UNKNOWN = 2;

    public static IdNamePair fromFile(File file) {
        if (file.isDirectory()) {
            return new IdNamePair(TYPE_DIRECTORY, "resource/folder");
        }
        return fromName(file.getName());
    }

    public static IdNamePair fromDocumentFile(DocumentFile file) {
        if (file == null || file.isDirectory()) {
            return new IdNamePair(TYPE_DIRECTORY, "resource/folder");
        }
        String type = file.getType();
        if (type != null) {
            return new IdNamePair(TYPE_KNOWN, type);
        }
        return fromName(file.getName());
    }

    private static IdNamePair fromName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return new IdNamePair(TYPE_KNOWN, type);
            }
        }
        return new IdNamePair(TYPE_UNKNOWN, "*/*");
    }
}
