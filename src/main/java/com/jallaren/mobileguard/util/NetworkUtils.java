package com.jallaren.mobileguard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.util.concurrent.Callable;

/**
 * The active network's type, and whether the internet can really be reached through it.
 */
public class NetworkUtils {
  /**
   * ConnectivityManager's type of the active network (TYPE_WIFI is 1, TYPE_MOBILE 0), or -1 when
   * there is none.
   */
  public static int getNetworkType() {
    ConnectivityManager cm = (ConnectivityManager) MobileGuardApplication.getInstance()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected() ? info.getType() : -1;
  }

  /**
   * Checks in the background whether the active network reaches the internet, as the system's own
   * connectivity check validated it; the result goes to callback.
   */
  public static void checkInternetAsync(TaskExecutor.TaskCallback<Boolean> callback) {
    TaskExecutor.execute(new TaskExecutor.PriorityTask<>(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        ConnectivityManager cm = (ConnectivityManager) MobileGuardApplication.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      }
    }), callback);
  }
}
