/*
 * Runs PriorityTask instances on one shared, lazily created pool and passes each result to the
 * callbacks given to execute. execute stores a ChainedCallback on the task. When the task
 * completes, done() reads the result and hands it to that chain.
 */
package com.jallaren.mobileguard.util;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  /**
   * Core threads are clamped to 3..6, and the maximum is 2n+1: 8 cores give 6 and 17, while 2
   * cores give 3 and 5.
   */
  private static final int corePoolSize = Math.max(3, Math.min(cpuCount, 6));
  private static final int maximumPoolSize = cpuCount * 2 + 1;
  private static final ThreadFactory threadFactory =
      new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        @NonNull
        @Override
        public Thread newThread(@NonNull Runnable r) {
          return new Thread(r, "ConcurrentTask #" + counter.incrementAndGet()) {
            @Override
            public void run() {
              // lower the priority of the pool thread itself
              Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
              super.run();
            }
          };
        }
      };
  /**
   * Tasks refused when both the queue and the pool are full are only logged, so they never run and
   * their callbacks never fire.
   */
  private static final RejectedExecutionHandler rejectedHandler =
      new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
          logging.AppLogger.log("并发任务过多,已超出能处理的极限");
        }
      };

  private TaskExecutor() {}

  private static TaskExecutor getInstance() {
    return SingletonHolder.get();
  }

  /**
   * With a bounded queue of 512, threads beyond the core count start only once the queue is full.
   * Idle threads, core ones included, end after 30 seconds.
   */
  private final ThreadPoolExecutor executor =
      new ThreadPoolExecutor(
          corePoolSize,
          maximumPoolSize,
          30,
          TimeUnit.SECONDS,
          new LinkedBlockingQueue<Runnable>(512),
          threadFactory,
          rejectedHandler) {
        {
          allowCoreThreadTimeOut(true);
        }
      };

  /**
   * The holder is initialised on the first getInstance call, so the JVM's class-initialisation
   * rules create the pool once, lazily.
   */
  private static final class SingletonHolder {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    static TaskExecutor get() {
      return INSTANCE;
    }
  }

  public interface TaskCallback<Result> {

    abstract class TaskCallbackAdapter<Result> implements TaskCallback<Result> {
      public boolean runOnMainThread() {
        return true;
      }
    }

    void onResult(Result result, boolean isCanceled);
  }

  public static class PriorityTask<Result> extends FutureTask<Result>
      implements Comparable<PriorityTask> {
    private int priority;

    public PriorityTask(Callable<Result> callable) {
      super(callable);
    }

    public PriorityTask(Runnable runnable) {
      super(runnable, null);
    }

    @Override
    protected void done() {
      // get() throws for a cancelled or failed task, and the empty catch then skips the callback,
      // so callbacks run only after normal completion.
      if (callback == null) {
        return;
      }
      try {
        Result result = get();
        callback.onResult(result, isCancelled());
      } catch (Exception e) {
      }
    }

    private TaskCallback<Result> callback;

    @Override
    public int compareTo(@NonNull PriorityTask o) {
      return o.priority - priority;
    }

    static void setCallback(PriorityTask p, TaskCallback c) {
      p.callback = c;
    }
  }

  @SafeVarargs
  public static <Result> void execute(PriorityTask<Result> task, TaskCallback<Result>... callbacks) {
    // Without callbacks no chain is set, and done() returns early.
    if (callbacks != null && callbacks.length > 0) {
      PriorityTask.setCallback(task, new ChainedCallback(callbacks));
    }
    getInstance().executor.submit(task);
  }
}
