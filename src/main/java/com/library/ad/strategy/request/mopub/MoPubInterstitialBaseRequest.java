/*
 * Creates a MoPubInterstitial on the activity in front, listens to it and loads it. Success
 * reports the callback's ad wrapped by wrapAds, and failure reports MoPub's error as its integer
 * code through reportFailure. Shows and clicks go to the inner event listener with the request's
 * ad info.
 */
package com.library.ad.strategy.request.mopub;

import com.library.ad.core.BaseAdRequest;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import appcontext.AppContextHolder;

/** Loads a MoPub interstitial; the loaded MoPubInterstitial is the result. */
public class MoPubInterstitialBaseRequest extends BaseAdRequest<MoPubInterstitial> implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialBaseRequest(String unitId) {
        super("MP", unitId);
    }

    @Override
    protected boolean performLoad(int count) {
        // MoPubInterstitial is built on an Activity rather than the application context; with no
        // activity in front, no load is started and false is returned.
        if (AppContextHolder.getActivity() == null) {
            return false;
        }
        interstitial = new MoPubInterstitial(AppContextHolder.getActivity(), getUnitId());
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
        return true;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial ad) {
        notifyLoadSuccess("network_success", wrapAds(ad));
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
        // Unlike the Audience Network requests, the failure carries the error's int code rather
        // than the error object.
        reportFailure("network_failure", errorCode.getIntCode());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial ad) {
        getInnerAdEventListener().notifyShow(getAdInfo(), 0);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial ad) {
        getInnerAdEventListener().notifyClick(getAdInfo(), 0);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad) {
    }
}
