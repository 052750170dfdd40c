/*
 * Starts an AdMob interstitial load for this unit and turns the SDK's load callback into the
 * BaseAdRequest success or failure helpers, with the loaded ad as the single ad of the result.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

/** Loads an AdMob interstitial; the loaded InterstitialAd is the result. */
public class AdMobInterstitialAdBaseRequest extends BaseAdRequest<InterstitialAd> {

    public AdMobInterstitialAdBaseRequest(String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int count) {
        // No click or show listener is attached here, so this request forwards no ad events after
        // the load.
        InterstitialAd.load(AdLibrary.getContext(), getUnitId(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        notifyLoadSuccess("network_success", wrapAds(ad));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // String.valueOf turns the LoadAdError into the text carried as the
                        // failure reason.
                        notifyLoadFailure("network_failure", error);
                    }
                });
        return true;
    }
}
