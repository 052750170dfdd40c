package app.loyalty;

import android.net.ConnectivityManager;

/**
 * The label that reminder events carry for the network they were shown on.
 */
public class ChannelProvider {
  /** networkType is ConnectivityManager's type of the active network, -1 for none. */
  public static String getChannel(int networkType) {
    if (networkType == ConnectivityManager.TYPE_WIFI) {
      return "wifi";
    }
    if (networkType == ConnectivityManager.TYPE_MOBILE) {
      return "mobile";
    }
    return networkType < 0 ? "none" : "other";
  }

  public static String forNetworkType(int networkType) {
    return getChannel(networkType);
  }
}
