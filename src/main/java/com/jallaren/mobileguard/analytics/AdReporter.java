/*
 * Sends ad analytics events through EventTracker under the "Ad" category, with a value of zero,
 * and with the ad source as label when an AdInfo is given.
 */
package com.jallaren.mobileguard.analytics;

import com.library.ad.core.AdInfo;

/** Ad-related analytics events: a named event, or a placement's request or load by ad source. */
public class AdReporter {
    private AdReporter() {
    }

    public static void report(String event) {
        EventTracker.sendEvent(null, "Ad", event, 0L, null);
    }

    public static void reportInterstitialRequest(String placeId, AdInfo adInfo) {
        // The action joins the prefix and the place id, so place "5" gives Interstitial_Request_5;
        // a null adInfo sends a null label.
        EventTracker.sendEvent(null, "Ad", "Interstitial_Request_" + placeId, 0L, adInfo == null ? null : adInfo.getAdSource());
    }

    public static void reportNativeRequest(String placeId, AdInfo adInfo) {
        EventTracker.sendEvent(null, "Ad", "Native_Request_" + placeId, 0L, adInfo == null ? null : adInfo.getAdSource());
    }

    public static void reportLoad(String placeId, AdInfo adInfo) {
        EventTracker.sendEvent(null, "Ad", "Load_" + placeId, 0L, adInfo == null ? null : adInfo.getAdSource());
    }
}
