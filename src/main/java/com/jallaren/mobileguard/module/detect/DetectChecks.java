/*
 * Static checks for the detection module. isWifiEncrypted finds the saved configuration of the
 * current Wi-Fi connection and reports whether that configuration uses a key.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.util.List;

class DetectChecks {
  static boolean isWifiEncrypted() {
    WifiManager wm = (WifiManager) MobileGuardApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wm.getConnectionInfo();
    List<WifiConfiguration> wifiConfigurationList = wm.getConfiguredNetworks();
    // Matches on both the SSID, with quotes stripped because saved SSIDs are stored quoted, and
    // the network id; the first match decides the result.
    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
      String strSSID = wifiConfiguration.SSID.replace("\"", "");
      if (wifiInfo.getSSID().replace("\"", "").equals(strSSID)
          && wifiInfo.getNetworkId() == wifiConfiguration.networkId) {
        //当前连接的网络：配置了WPA/EAP/802.1X密钥管理或WEP密钥即视为加密网络
        if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
            || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
            || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
            || wifiConfiguration.wepKeys[0] != null) {
          return true;
        }
        return false;
      }
    }
    // Reached when no saved configuration matches the current connection, for example when no
    // Wi-Fi is connected.
    return false;
  }

  static boolean isSpoofSafe() {
    return true;
  }

  static boolean isJammerSafe() {
    return true;
  }

  static boolean isVideoSafe() {
    return true;
  }

  static boolean isLocalSafe() {
    return true;
  }
}
