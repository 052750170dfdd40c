// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.adsdk.core;

import android.os.Handler;
import android.os.Looper;

public final class KikaTestFill {
    private static volatile String[] content;

    private KikaTestFill() {
    }

    /** Loads from now on fill with this title, description and call to action, until noFill(). */
    public static void fillWith(String title, String description, String callToAction) {
        content = new String[]{title, description, callToAction};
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
