package com.jallaren.mobileguard.util;

/**
 * Delayed main-thread work under the names some screens use; the work is done by
 * {@link HandlerUtil}.
 */
public class MainThreadHelper {
  public static void postDelayed(Runnable r, long delayMillis) {
    HandlerUtil.postDelayed(r, delayMillis);
  }

  public static void removeCallbacks(Runnable r) {
    HandlerUtil.removeCallbacks(r);
  }

  public static void cancel(Runnable r) {
    HandlerUtil.removeCallbacks(r);
  }
}
