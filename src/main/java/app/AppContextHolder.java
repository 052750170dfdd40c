package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.lang.ref.WeakReference;

/**
 * The application and the activity in front, for code that has no context of its own. The
 * activity is the last one resumed and not yet destroyed; app.navbar.NavBarHeight's lifecycle
 * callbacks keep it.
 */
public class AppContextHolder {
  private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

  public static Application getApplication() {
    return MobileGuardApplication.getInstance();
  }

  public static Context getContext() {
    return MobileGuardApplication.getInstance();
  }

  public static Context getAppContext() {
    return MobileGuardApplication.getInstance();
  }

  /** The activity in front, or null when none is. */
  public static Activity getActivity() {
    return currentActivity.get();
  }

  /** The activity in front, else the application. */
  public static Context getCurrentContext() {
    Activity activity = getActivity();
    return activity != null ? activity : getContext();
  }

  public static void setCurrentActivity(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  public static void clearCurrentActivity(Activity activity) {
    if (currentActivity.get() == activity) {
      currentActivity = new WeakReference<>(null);
    }
  }
}
