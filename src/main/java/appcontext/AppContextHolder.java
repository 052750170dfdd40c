package appcontext;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the activity in front under this package's name; see
 * {@link app.AppContextHolder}.
 */
public class AppContextHolder {
  public static Context getContext() {
    return app.AppContextHolder.getContext();
  }

  public static Activity getActivity() {
    return app.AppContextHolder.getActivity();
  }
}
