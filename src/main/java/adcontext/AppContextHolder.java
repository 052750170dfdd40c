package adcontext;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the activity in front under this package's name; see
 * {@link app.AppContextHolder}.
 */
public class AppContextHolder {
  /** Set by the Application; AdColony is started with it. */
  public static String adColonyAppId;

  public static Context getContext() {
    return app.AppContextHolder.getContext();
  }
}
