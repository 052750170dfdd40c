package com.jallaren.mobileguard.ad.facebook;

import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;

/** The stats of a Facebook native ad in a list: its position and 1-based order. */
class AdStatReporter {
    private AdStatReporter() {
    }

    static void reportClick(int position, int order) {
        AdEventTracker.track(new AdEvent(null, 302, "FB_" + position + "_" + order));
    }

    static void reportImpression(int position, int order) {
        AdEventTracker.track(new AdEvent(null, 301, "FB_" + position + "_" + order));
    }
}
