/*
 * Writes debug logs under one fixed tag, with the caller's tag put before the message.
 */
package com.library.ad.log;

import android.util.Log;

public class AdLog {
    private static final String TAG = "AdLibrary";

    private AdLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
