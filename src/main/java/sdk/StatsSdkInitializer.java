package sdk;

import android.content.Context;

/**
 * Starts the stats SDK once with the application context.
 */
public class StatsSdkInitializer {
  private static final StatsSdkInitializer INSTANCE = new StatsSdkInitializer();

  private Context context;

  public static StatsSdkInitializer getInstance() {
    return INSTANCE;
  }

  public synchronized void init(Context context) {
    if (this.context == null) {
      this.context = context.getApplicationContext();
    }
  }
}
