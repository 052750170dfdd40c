package com.jallaren.mobileguard.util;

import android.os.SystemClock;

/**
 * Tells a tap that comes too soon after the previous one. Each call records its own time, so the
 * next call is measured from it.
 */
public class ClickUtil {
  private static final long DEFAULT_INTERVAL = 500;
  private static long lastClickTime;

  public static boolean isFastClick() {
    return isFastClick(DEFAULT_INTERVAL);
  }

  public static synchronized boolean isFastClick(long interval) {
    long now = SystemClock.elapsedRealtime();
    boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
    lastClickTime = now;
    return fast;
  }
}
