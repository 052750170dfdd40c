package com.jallaren.mobileguard.util;

/**
 * Main-thread posting under the names some screens use; the work is done by {@link HandlerUtil}.
 */
public class ThreadUtil {
  public static void post(Runnable r) {
    HandlerUtil.post(r);
  }

  public static void postDelayed(Runnable r, long delayMillis) {
    HandlerUtil.postDelayed(r, delayMillis);
  }

  public static void runDelayed(Runnable r, long delayMillis) {
    HandlerUtil.postDelayed(r, delayMillis);
  }
}
