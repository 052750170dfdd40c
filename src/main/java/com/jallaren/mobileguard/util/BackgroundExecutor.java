package com.jallaren.mobileguard.util;

/**
 * Posts a Runnable to the background; the work is done by {@link TaskRunner}.
 */
public class BackgroundExecutor {
  private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

  public static BackgroundExecutor getInstance() {
    return INSTANCE;
  }

  public void post(Runnable runnable) {
    TaskRunner.getInstance().execute(runnable);
  }
}
