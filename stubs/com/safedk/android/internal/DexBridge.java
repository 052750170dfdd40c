// Stand-in for SafeDK's DexBridge (com.safedk.android.internal), the SDK-monitoring library's
// hook that its build plugin weaves into Application.onCreate. Not served; only the called member.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
  private static Application application;

  /** Records the Application that is starting, as the monitor does before any SDK runs. */
  public static void appClassOnCreateBefore(Application app) {
    application = app;
    Log.d("SafeDK", "app class onCreate: " + app.getClass().getName());
  }
}
