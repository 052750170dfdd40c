// Stand-in for the GDPR consent library's entry point (com.libaray.gdpr, not served). Consent counts
// as given (GdprConsent), so no consent page is ever shown: the callback's show()/hide() are not
// called, and each time the app's main activity is created its intent is handed to the callback.
package com.libaray.gdpr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class GdprHelper {
  private static GdprCallback callback;

  public static void init(Application app, final Class<? extends Activity> mainActivity, GdprCallback gdprCallback) {
    boolean first = callback == null;
    callback = gdprCallback;
    if (!first) {
      return;
    }
    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mainActivity.isInstance(activity) && callback != null) {
          callback.handleIntent(activity, activity.getIntent());
        }
      }

      @Override public void onActivityStarted(Activity activity) {}
      @Override public void onActivityResumed(Activity activity) {}
      @Override public void onActivityPaused(Activity activity) {}
      @Override public void onActivityStopped(Activity activity) {}
      @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      @Override public void onActivityDestroyed(Activity activity) {}
    });
  }

  /** Whether consent has been given, so consent-gated features may run. */
  public static boolean isAccepted(Context context) {
    return GdprConsent.isAccepted(context);
  }
}
