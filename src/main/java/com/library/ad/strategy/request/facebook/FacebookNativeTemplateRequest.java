/*
 * Creates a NativeAd for the unit id with the library's context, makes this request its listener
 * and loads it. Success reports the NativeAd wrapped by wrapAds, and failure reports the AdError.
 * Clicks and logged impressions go to the inner event listener with the request's ad info. The
 * request's result type is Ad, the NativeAd's supertype.
 */
package com.library.ad.strategy.request.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/** Loads an Audience Network native ad, shown by a template view; the loaded NativeAd is the result. */
public class FacebookNativeTemplateRequest extends BaseAdRequest<Ad> implements NativeAdListener {
    private NativeAd nativeAd;

    public FacebookNativeTemplateRequest(String placementId) {
        super("FB", placementId);
    }

    @Override
    protected boolean performLoad(int count) {
        nativeAd = new NativeAd(AdLibrary.getContext(), getUnitId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
        return true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyLoadSuccess("network_success", wrapAds(nativeAd));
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

    /**
     * Nothing is reported when the media finishes downloading; success was already reported at
     * onAdLoaded.
     */
    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
