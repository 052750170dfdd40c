package sdk;

import android.content.Context;

/**
 * Starts the data SDK once with the application context.
 */
public class DataSdkInitializer {
  private static final DataSdkInitializer INSTANCE = new DataSdkInitializer();

  private Context context;

  public static DataSdkInitializer getInstance() {
    return INSTANCE;
  }

  public synchronized void init(Context context) {
    if (this.context == null) {
      this.context = context.getApplicationContext();
    }
  }
}
