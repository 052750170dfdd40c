// Stand-in for the GDPR consent library's callback (com.libaray.gdpr, not served): the app's hooks
// for the consent page being shown or hidden, and for the intent of the activity the library serves.
package com.libaray.gdpr;

import android.app.Activity;
import android.content.Intent;

public interface GdprCallback {
  void show();

  void hide();

  boolean handleIntent(Activity activity, Intent intent);
}
