// Stand-in for the AppLovin MAX SDK (com.applovin), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinTestFill {
    private static volatile String[] content;

    private AppLovinTestFill() {
    }

    /** Loads from now on fill with this title, body and call to action, until noFill(). */
    public static void fillWith(String title, String body, String callToAction) {
        content = new String[]{title, body, callToAction};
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

    /** The no-fill error (MAX code 204). */
    public static MaxError noFillError() {
        return new MaxError() {
            @Override
            public int getCode() {
                return 204;
            }

            @Override
            public String getMessage() {
                return "No Fill";
            }

            @Override
            public String toString() {
                return "MaxError{code=204, message=No Fill}";
            }
        };
    }

    /** A loaded ad of the unit and format. */
    public static MaxAd ad(final String adUnitId, final MaxAdFormat format) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public MaxAdFormat getFormat() {
                return format;
            }
        };
    }
}
