package util;

/**
 * Runs a Runnable in the background; the work is done by the app's
 * {@link com.jallaren.mobileguard.util.TaskRunner}.
 */
public class ThreadUtils {
  public static void execute(Runnable runnable) {
    com.jallaren.mobileguard.util.TaskRunner.getInstance().execute(runnable);
  }
}
