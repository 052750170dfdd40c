package com.jallaren.mobileguard.util;

/**
 * Runs a Runnable in the background on {@link TaskExecutor}'s pool.
 */
public class TaskRunner {
  private static final TaskRunner INSTANCE = new TaskRunner();

  public static TaskRunner getInstance() {
    return INSTANCE;
  }

  public void execute(Runnable runnable) {
    TaskExecutor.execute(new TaskExecutor.PriorityTask<Void>(runnable));
  }
}
