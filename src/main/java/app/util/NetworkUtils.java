package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * Whether a network is connected, for the Volley client in app.net.
 */
public class NetworkUtils {
  public static boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) MobileGuardApplication.getInstance()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
