// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdMobTestFill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** Shown, the stand-in (which has no screen of its own) is closed at once. */
public class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    /**
     * The unit id and request are ignored. Whether the load fills depends only on the test content
     * set when load is called, whereas the real SDK fetches an ad for that unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        final String[] fill = AdMobTestFill.content();
        AdMobTestFill.answer(() -> {
            if (fill == null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored, and the shown and impression callbacks run before show returns. The
     * real SDK starts its full-screen ad from that activity.
     */
    public void show(Activity activity) {
        final FullScreenContentCallback c = callback;
        if (shown) {
            if (c != null) {
                c.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        if (c != null) {
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            AdMobTestFill.answer(c::onAdDismissedFullScreenContent);
        }
    }
}
