/*
 * Stores a running count of finished checks, and the wall-clock time of the latest one, in the
 * private detect_statistics preferences.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * Counts finished Wi-Fi checks and keeps the time of the last one.
 */
public class DetectStatistics {
    private static SharedPreferences prefs() {
        return MobileGuardApplication.getInstance().getSharedPreferences("detect_statistics", Context.MODE_PRIVATE);
    }

    public static void onDetectFinished() {
        SharedPreferences prefs = prefs();
        // The count defaults to 0 when absent, so the first finished check stores 1. apply writes
        // both values to disk in the background.
        prefs.edit()
                .putInt("detect_count", prefs.getInt("detect_count", 0) + 1)
                .putLong("last_detect_time", System.currentTimeMillis())
                .apply();
    }
}
