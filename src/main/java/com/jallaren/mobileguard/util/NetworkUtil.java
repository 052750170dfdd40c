package com.jallaren.mobileguard.util;

/**
 * The active network's type under the name the Wi-Fi check result uses; see {@link NetworkUtils}.
 */
public class NetworkUtil {
  public static int getNetworkType() {
    return NetworkUtils.getNetworkType();
  }
}
