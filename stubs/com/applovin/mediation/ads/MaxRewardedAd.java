// Stand-in for the AppLovin MAX SDK (com.applovin), not to be had here: only the members the app calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.AppLovinTestFill;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One instance a unit. Shown, the stand-in plays to its end at once and rewards. */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
                ad = AppLovinTestFill.ad(adUnitId, MaxAdFormat.REWARDED);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Nothing is played: every callback, the reward included, fires at once, whereas the SDK shows
     * a full-screen video first.
     */
    public void showAd() {
        final MaxAd shown = ad;
        final MaxRewardedAdListener l = listener;
        if (shown == null || l == null) {
            return;
        }
        ad = null;
        l.onAdDisplayed(shown);
        l.onRewardedVideoStarted(shown);
        AppLovinTestFill.answer(() -> {
            l.onRewardedVideoCompleted(shown);
            l.onUserRewarded(shown, new MaxReward() {
            });
            l.onAdHidden(shown);
        });
    }
}
