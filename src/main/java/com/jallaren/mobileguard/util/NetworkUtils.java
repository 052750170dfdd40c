package com.jallaren.mobileguard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The active network's type, and whether the internet can really be reached through it.
 */
public class NetworkUtils {
  /** A page that answers 204 with no content wherever the internet is reachable. */
  private static final String CHECK_URL = "https://connectivitycheck.gstatic.com/generate_204";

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

  /** Checks in the background whether the check page answers; the result goes to callback. */
  public static void checkInternetAsync(TaskExecutor.TaskCallback<Boolean> callback) {
    TaskExecutor.execute(new TaskExecutor.PriorityTask<>(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        HttpURLConnection connection = null;
        try {
          connection = (HttpURLConnection) new URL(CHECK_URL).openConnection();
          connection.setConnectTimeout(5000);
          connection.setReadTimeout(5000);
          connection.setUseCaches(false);
          return connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
        } catch (Exception e) {
          return false;
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    }), callback);
  }
}
