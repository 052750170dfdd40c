package com.jallaren.mobileguard.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * Wi-Fi helper of the Wi-Fi check result page.
 */
public class AdUtil {
    /**
     * The SSID of the connected Wi-Fi network without its quotes, or null when none is connected.
     */
    public static String getCurrentWifi() {
        WifiManager wifiManager = (WifiManager) MobileGuardApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        return info.getSSID().replace("\"", "");
    }
}
