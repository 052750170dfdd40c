// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Shown, the stand-in (which has no screen of its own) is closed at once. */
public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        final InterstitialAdListener listener = adListener instanceof InterstitialAdListener ? (InterstitialAdListener) adListener : null;
        content = null;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialDismissed(this));
        }
        return true;
    }
}
