// Stand-in for the Baidu DU ad SDK (com.duapps.ad), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.duapps.ad;

import android.os.Handler;
import android.os.Looper;

public final class DuTestFill {
    private static volatile String[] content;

    private DuTestFill() {
    }

    /** Loads from now on fill with this title, short description and call to action, until noFill(). */
    public static void fillWith(String title, String shortDesc, String callToAction) {
        content = new String[]{title, shortDesc, callToAction};
    }

    public static void noFill() {
        content = null;
    }

    static String[] content() {
        return content;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
