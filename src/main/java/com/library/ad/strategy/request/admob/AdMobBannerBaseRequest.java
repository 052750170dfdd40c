/*
 * Builds an AdMob AdView of the chosen size for this unit and starts its load, reporting the load
 * outcome and later clicks through the BaseAdRequest helpers; the same AdView becomes the single
 * ad of the result.
 */
package com.library.ad.strategy.request.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/** Loads an AdMob banner of {@link #getAdSize()}; the loaded AdView is the result. */
public class AdMobBannerBaseRequest extends BaseAdRequest<AdView> {
    /**
     * Defaults to the standard banner size; setAdSize must be called before load, since
     * performLoad reads it then.
     */
    private AdSize adSize = AdSize.BANNER;

    public AdMobBannerBaseRequest(String unitId) {
        super("AM", unitId);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected boolean performLoad(int count) {
        final AdView adView = new AdView(AdLibrary.getContext());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(getUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoadSuccess("network_success", wrapAds(adView));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                notifyLoadFailure("network_failure", error);
            }

            @Override
            public void onAdClicked() {
                // Clicks reach the show's listener; before a show they are dropped.
                getInnerAdEventListener().notifyClick(getAdInfo(), 0);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // True only means the load started; its outcome arrives later through the listener above.
        return true;
    }
}
