package com.jallaren.mobileguard.ad.loader;

import android.view.ViewGroup;

import com.library.ad.AdRequest;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdManager;

import app.ads.ExitAds;
import placement.AdPlacementView;

/** The native ad of the boost result (placement "7"). */
public class RamCoolAd {
    private static final String PLACE_ID = "7";

    public static final RamCoolAd instance = new RamCoolAd();

    /** Loads the ad ahead of the result. */
    public static void prepare() {
        ExitAds.preloadExitFallbackAd();
    }

    /** Loads the ad and shows it in the container; the listener hears how the load ended. */
    public void loadAd(final ViewGroup container, final AdManager.AdListener listener) {
        new AdRequest(PLACE_ID).listener(new AdManager.AdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                new AdPlacementView(PLACE_ID).show(container);
                listener.onAdLoaded(adInfo);
            }

            @Override
            public void onAdFailed(AdInfo adInfo) {
                listener.onAdFailed(adInfo);
            }
        }).load();
    }
}
