package startup;

import android.app.Application;

/**
 * Start-up step that runs before consent is known: it keeps the Application and the time the
 * process started.
 */
public class StartupHelper {
  private static Application application;
  private static long startTime;

  public static void init(Application app) {
    application = app;
    startTime = System.currentTimeMillis();
  }
}
