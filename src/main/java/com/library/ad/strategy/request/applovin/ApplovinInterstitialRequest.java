/*
 * Loads an AppLovin MAX full-screen interstitial for the unit id and reports load, display and
 * click events. performLoad needs a current activity, creates the ad, registers this object as
 * listener and starts loading. onAdLoaded hands the loaded interstitial object to the base class
 * through wrapAds. A failed load also sends a fail event to the inner listener before reporting
 * the load failure.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.core.BaseAdRequest;

import appcontext.AppContextHolder;

public class ApplovinInterstitialRequest extends BaseAdRequest<MaxInterstitialAd> implements MaxAdListener {
    /**
     * Replaced on every load; the same instance that loaded is the one wrapped for the caller.
     */
    private MaxInterstitialAd interstitialAd;


    public ApplovinInterstitialRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }


    @Override
    protected boolean performLoad(int timeoutMillis) {
        if (AppContextHolder.getActivity() == null) {
            return false;
        }
        interstitialAd = new MaxInterstitialAd(getUnitId(), AppContextHolder.getActivity());

        interstitialAd.setListener(this);
        interstitialAd.loadAd();
        return true;
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        notifyLoadSuccess("network_success", wrapAds(interstitialAd));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The event listener hears of the failure first, then the base class gets the SDK error.
        getInnerAdEventListener().notifyFail(getAdInfo(),0);
        this.notifyLoadFailure("network_failure", error);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Runs when the SDK reports the ad on screen, so display is reported by the SDK rather
        // than by the caller.
        getInnerAdEventListener().notifyShow(getAdInfo(),0);
    }


    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        getInnerAdEventListener().notifyClick(getAdInfo(),0);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

}
