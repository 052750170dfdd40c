package com.jallaren.mobileguard.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * The connected Wi-Fi network's name and this phone's address on it.
 */
public class WifiHelper {
  private static WifiInfo getConnectionInfo() {
    WifiManager wm = (WifiManager) MobileGuardApplication.getInstance().getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    return wm == null ? null : wm.getConnectionInfo();
  }

  /** The SSID without the quotes Android puts around it, or "" when not connected. */
  public static String getWifiSsid() {
    WifiInfo info = getConnectionInfo();
    String ssid = info == null ? null : info.getSSID();
    if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
      return "";
    }
    if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
      ssid = ssid.substring(1, ssid.length() - 1);
    }
    return ssid;
  }

  /** This phone's IPv4 address on Wi-Fi, as WifiInfo gives it (lowest byte first), or 0. */
  public static int getWifiIpAddress() {
    WifiInfo info = getConnectionInfo();
    return info == null ? 0 : info.getIpAddress();
  }

  /** The first three bytes of the address as "a.b.c.", so a host number can be appended. */
  public static String intToIpString(int ip) {
    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + ".";
  }
}
