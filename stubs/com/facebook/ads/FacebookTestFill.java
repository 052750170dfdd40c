// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
// Test hook of the stand-in (no SDK member): the ad loads after fillWith fill with the test's
// content; otherwise, as on an offline phone, every load answers no fill.
package com.facebook.ads;

public final class FacebookTestFill {
    private static volatile String[] content;

    private FacebookTestFill() {
    }

    /** Loads from now on fill with this title, body and call to action, until noFill(). */
    public static void fillWith(String title, String body, String callToAction) {
        content = new String[]{title, body, callToAction};
    }

    public static void noFill() {
        content = null;
    }

    static String[] content() {
        return content;
    }
}
