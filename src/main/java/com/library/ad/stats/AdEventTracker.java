package com.library.ad.stats;

import com.library.ad.log.AdLog;

/** Logs the ad events (for the stats; nothing is sent anywhere). */
public class AdEventTracker {
    private AdEventTracker() {
    }

    public static void track(AdEvent event) {
        AdLog.log("event", String.valueOf(event));
    }
}
