// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPubTestFill;

/** Shown, the stand-in (which has no screen of its own) is dismissed at once. */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fill is read when load is called, not when the answer arrives. A test that changes the fill
     * after calling load still gets the earlier outcome.
     */
    public void load() {
        final String[] fill = MoPubTestFill.content();
        MoPubTestFill.answer(() -> {
            if (listener == null) {
                return;
            }
            if (fill == null) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * onInterstitialShown runs before show returns, and no screen opens. The real SDK opens its
     * own full-screen activity.
     */
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        ready = false;
        final InterstitialAdListener l = listener;
        if (l != null) {
            l.onInterstitialShown(this);
            MoPubTestFill.answer(() -> l.onInterstitialDismissed(this));
        }
        return true;
    }
}
