/*
 * Stores one timestamp per SSID, keyed by the SSID itself, in the private wifi_records
 * preferences.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * Remembers when each Wi-Fi network (by SSID) was last checked.
 */
public class WifiRecords {
    public static void save(String ssid) {
        // A null or empty SSID is not stored. Saving the same SSID again replaces its earlier
        // time.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        MobileGuardApplication.getInstance().getSharedPreferences("wifi_records", Context.MODE_PRIVATE)
                .edit().putLong(ssid, System.currentTimeMillis()).apply();
    }
}
