package sdk;

import android.app.Application;

import app.init.SdkInitializer;

/**
 * Starts the third-party SDKs of the Application through {@link SdkInitializer}.
 */
public class SdkHelper extends SdkInitializer {
  public SdkHelper(Application app) {
    initSdk(app);
  }
}
