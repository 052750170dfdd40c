package app.launcher;

import android.content.Context;

import java.util.Arrays;

import app.loyalty.AdStatsLogger;

/**
 * Carries out background tasks. The cooling screens send their statistics this way (the cooling
 * state as the type; temperature, app count and the apps' names as arguments), which are recorded
 * as a "Cooling" statistics event.
 */
public class TaskDispatcher {
  private static TaskDispatcher instance;
  private final Context context;

  private TaskDispatcher(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized TaskDispatcher getInstance(Context context) {
    if (instance == null) {
      instance = new TaskDispatcher(context);
    }
    return instance;
  }

  public void dispatch(BackgroundTask task) {
    AdStatsLogger.logEvent(context.getPackageName(), "Cooling", "CoolingState_" + task.type, 0L,
        Arrays.toString(task.args));
  }
}
