// Stand-in for SafeDK's Logger (com.safedk.android.utils), which its build plugin calls around the
// calls it monitors. Not served; only the called member.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
  private static final String TAG = "SafeDK";

  public static int d(String message) {
    return Log.d(TAG, message);
  }
}
