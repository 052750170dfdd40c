// Stand-in for the AdColony SDK (com.adcolony.sdk), not to be had here: only the members the app calls.
package com.adcolony.sdk;

import android.app.Application;

/** Configuring succeeds. */
public class AdColony {
    private AdColony() {
    }

    public static boolean configure(Application app, String appId, String... zoneIds) {
        return true;
    }
}
