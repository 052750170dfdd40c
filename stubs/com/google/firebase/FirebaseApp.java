// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which needs the
// google-services configuration and Play services. Only the called member: initializeApp makes the
// default app once per process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  private static FirebaseApp defaultApp;
  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  public static synchronized FirebaseApp initializeApp(Context context) {
    if (defaultApp == null) {
      Context app = context.getApplicationContext();
      defaultApp = new FirebaseApp(app != null ? app : context);
    }
    return defaultApp;
  }
}
