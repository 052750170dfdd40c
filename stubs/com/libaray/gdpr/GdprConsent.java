// Stand-in for the GDPR consent library's consent record (com.libaray.gdpr, not served).
// Consent counts as given, so the Application's setup and the consent-gated features run.
package com.libaray.gdpr;

import android.content.Context;

public class GdprConsent {
  public static boolean isAccepted(Context context) {
    return true;
  }
}
