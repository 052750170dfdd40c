// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class PangleTestFill {
    /** Pangle's no-fill code. */
    static final int NO_FILL = 20001;

    private static volatile String[] content;

    private PangleTestFill() {
    }

    /** Loads from now on fill with this title, description and call to action, until noFill(). */
    public static void fillWith(String title, String description, String callToAction) {
        content = new String[]{title, description, callToAction};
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
