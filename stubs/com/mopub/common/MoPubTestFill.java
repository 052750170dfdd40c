// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;

public final class MoPubTestFill {
    private static volatile String[] content;

    private MoPubTestFill() {
    }

    /** Loads from now on fill with this title, text and call to action, until noFill(). */
    public static void fillWith(String title, String text, String callToAction) {
        content = new String[]{title, text, callToAction};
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
}
