package com.jallaren.mobileguard.util;

import android.os.SystemClock;

/**
 * Tap throttles under the names the cooling screens use. Taps are measured by {@link ClickUtil};
 * the long-tap guard keeps its own clock over a longer interval, so one launch that two paths race
 * to start runs once.
 */
public class ActionThrottle {
  private static final long LONG_INTERVAL = 1000;
  private static long lastLongTapTime;

  public static boolean isRecentTap() {
    return ClickUtil.isFastClick();
  }

  public static boolean recentTap() {
    return ClickUtil.isFastClick();
  }

  public static boolean isWithinInterval(long interval) {
    return ClickUtil.isFastClick(interval);
  }

  public static synchronized boolean isRecentLongTap() {
    long now = SystemClock.elapsedRealtime();
    boolean recent = lastLongTapTime != 0 && now - lastLongTapTime < LONG_INTERVAL;
    lastLongTapTime = now;
    return recent;
  }

  public static boolean recentLongTap() {
    return isRecentLongTap();
  }
}
