/*
 * Creates an InterstitialAd for the unit id with the library's context, makes this request its
 * listener and loads it. Success reports the ad wrapped by wrapAds, and failure reports the
 * AdError. Clicks and displays go to the inner event listener with the request's ad info, and a
 * dismissal does nothing here.
 */
package com.library.ad.strategy.request.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an Audience Network interstitial; the loaded InterstitialAd is the result. Its show and
 * close are reported by the show strategy, which sets its own listener.
 */
public class FacebookInterstitialBaseRequest extends BaseAdRequest<InterstitialAd> implements InterstitialAdListener {
    private InterstitialAd interstitialAd;

    public FacebookInterstitialBaseRequest(String placementId) {
        super("FB", placementId);
    }

    @Override
    protected boolean performLoad(int count) {
        interstitialAd = new InterstitialAd(AdLibrary.getContext(), getUnitId());
        // The listener has to be in place before loadAd, or the load's callbacks would not reach
        // this request.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        // True means only that the load was started; the result comes later through onAdLoaded or
        // onError.
        return true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyLoadSuccess("network_success", wrapAds(interstitialAd));
    }

    @Override
    public void onError(Ad ad, AdError error) {
        notifyLoadFailure("network_failure", error);
    }

    @Override
    public void onAdClicked(Ad ad) {
        getInnerAdEventListener().notifyClick(getAdInfo(), 0);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        getInnerAdEventListener().notifyShow(getAdInfo(), 0);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
