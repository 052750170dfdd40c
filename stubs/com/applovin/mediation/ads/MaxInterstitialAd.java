// Stand-in for the AppLovin MAX SDK (com.applovin), not to be had here: only the members the app calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.AppLovinTestFill;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/** Shown, the stand-in (which has no screen of its own) is hidden at once. */
public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String[] fill = AppLovinTestFill.content();
        AppLovinTestFill.answer(() -> {
            if (listener == null) {
                return;
            }
            if (fill == null) {
                listener.onAdLoadFailed(adUnitId, AppLovinTestFill.noFillError());
            } else {
                ad = AppLovinTestFill.ad(adUnitId, MaxAdFormat.INTERSTITIAL);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxAd shown = ad;
        final MaxAdListener l = listener;
        if (shown == null || l == null) {
            return;
        }
        ad = null;
        l.onAdDisplayed(shown);
        AppLovinTestFill.answer(() -> l.onAdHidden(shown));
    }
}
