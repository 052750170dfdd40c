package consent;

import android.content.Context;

import com.libaray.gdpr.GdprConsent;

/**
 * Whether the user has accepted the GDPR consent, as the GDPR library records it.
 */
public class ConsentChecker {
  public static boolean hasAccepted(Context context) {
    return GdprConsent.isAccepted(context);
  }
}
