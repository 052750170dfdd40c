package com.jallaren.mobileguard.util;

import android.app.Activity;

import androidx.documentfile.provider.DocumentFile;

import com.jallaren.mobileguard.filemanager.FileManager;

/**
 * Holds the folder the file manager should open on Android 10, set before the screen starts.
 */
public class DocumentFileStore {
    private static final DocumentFileStore INSTANCE = new DocumentFileStore();

    private DocumentFile folder;

    public static DocumentFileStore getInstance() {
        return INSTANCE;
    }

    public void setFolder(DocumentFile folder) {
        this.folder = folder;
    }

    /**
     * Hands the held folder to the file manager as its tree root.
     */
    public void restoreTo(Activity activity) {
        if (folder != null && activity instanceof FileManager) {
            ((FileManager) activity).setTreeRoot(folder);
        }
    }

    public void clear() {
        folder = null;
    }
}
