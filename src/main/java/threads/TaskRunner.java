package threads;

/**
 * Starts a Runnable in the background; the work is done by the app's
 * {@link com.jallaren.mobileguard.util.TaskRunner}.
 */
public class TaskRunner {
  public static void start(Runnable runnable) {
    com.jallaren.mobileguard.util.TaskRunner.getInstance().execute(runnable);
  }
}
