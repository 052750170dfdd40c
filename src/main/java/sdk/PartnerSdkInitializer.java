package sdk;

import android.content.Context;

/**
 * Starts the partner SDK once with the application context.
 */
public class PartnerSdkInitializer {
  private static final PartnerSdkInitializer INSTANCE = new PartnerSdkInitializer();

  private Context context;

  public static PartnerSdkInitializer getInstance() {
    return INSTANCE;
  }

  public synchronized void init(Context context) {
    if (this.context == null) {
      this.context = context.getApplicationContext();
    }
  }
}
