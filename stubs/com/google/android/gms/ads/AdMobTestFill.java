// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdMobTestFill {
    private static volatile String[] content;

    private AdMobTestFill() {
    }

    /** Loads from now on fill with this headline, body and call to action, until noFill(). */
    public static void fillWith(String headline, String body, String callToAction) {
        content = new String[]{headline, body, callToAction};
    }

    public static void noFill() {
        content = null;
    }

    /** The content a load made now fills with, or null (no fill). */
    public static String[] content() {
        return content;
    }

    /** The SDK answers on the main looper. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static final LoadAdError NO_FILL = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
}
