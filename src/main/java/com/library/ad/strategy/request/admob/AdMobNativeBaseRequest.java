/*
 * Starts an AdMob native load through an AdLoader and reports the loaded NativeAd as the single ad
 * of the result, or the load error as the failure; the ad's clicks and impressions are then
 * forwarded to the show's listener as click and show events.
 */
package com.library.ad.strategy.request.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/** Loads an AdMob native ad; the loaded NativeAd is the result. */
public class AdMobNativeBaseRequest extends BaseAdRequest<NativeAd> {

    public AdMobNativeBaseRequest(String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int count) {
        // The loader is built, used for one load and not kept in a field.
        new AdLoader.Builder(AdLibrary.getContext(), getUnitId())
                .forNativeAd(ad -> notifyLoadSuccess("network_success", wrapAds(ad)))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        notifyLoadFailure("network_failure", error);
                    }

                    @Override
                    public void onAdClicked() {
                        getInnerAdEventListener().notifyClick(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdImpression() {
                        // The SDK's impression becomes a show event at position 0.
                        getInnerAdEventListener().notifyShow(getAdInfo(), 0);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        return true;
    }
}
