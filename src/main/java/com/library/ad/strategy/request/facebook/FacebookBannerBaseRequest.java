/*
 * Builds a 50-dp-high banner AdView for the unit id with the library's context, listens to it
 * itself and loads it, then turns its callbacks into the base request's events. A load reports
 * success with the view wrapped by wrapAds, and an error reports failure with the AdError. Clicks
 * and logged impressions go to the inner event listener with the request's ad info.
 */
package com.library.ad.strategy.request.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/** Loads an Audience Network banner; the loaded AdView is the result. */
public class FacebookBannerBaseRequest extends BaseAdRequest<AdView> implements AdListener {
    private AdView adView;

    public FacebookBannerBaseRequest(String placementId) {
        super("FB", placementId);
    }

    @Override
    protected boolean performLoad(int count) {
        // Each load makes a new AdView and replaces the field, so onAdLoaded wraps the view from
        // the latest load.
        adView = new AdView(AdLibrary.getContext(), getUnitId(), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(this);
        adView.loadAd();
        // loadAd returns at once, so true only says the load was started; its outcome arrives
        // later through onAdLoaded or onError.
        return true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyLoadSuccess("network_success", wrapAds(adView));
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
    public void onLoggingImpression(Ad ad) {
        getInnerAdEventListener().notifyShow(getAdInfo(), 0);
    }
}
