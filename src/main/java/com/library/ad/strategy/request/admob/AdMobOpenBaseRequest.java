/*
 * Starts an AdMob app-open load in portrait orientation for this unit, first setting test device
 * ids when any were added, and reports the loaded AppOpenAd or the load error through the
 * BaseAdRequest helpers.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.library.ad.AdLibrary;
import com.library.ad.core.BaseAdRequest;

import java.util.ArrayList;
import java.util.List;

/** Loads an AdMob app-open ad; the loaded AppOpenAd is the result. */
public class AdMobOpenBaseRequest extends BaseAdRequest<AppOpenAd> {
    /**
     * Ids added through testDevices before load; the list only grows.
     */
    private final List<String> testDeviceIds = new ArrayList<>();

    public AdMobOpenBaseRequest(String unitId) {
        super("AM", unitId);
    }

    /** Devices that get test ads. */
    public AdMobOpenBaseRequest testDevices(String deviceId) {
        testDeviceIds.add(deviceId);
        return this;
    }

    @Override
    protected boolean performLoad(int count) {
        // The request configuration is set only when ids were added;
        // MobileAds.setRequestConfiguration is global, so later AdMob requests get it too.
        if (!testDeviceIds.isEmpty()) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        }
        // No click or show listener is attached, so only the load outcome is reported.
        AppOpenAd.load(AdLibrary.getContext(), getUnitId(), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        notifyLoadSuccess("network_success", wrapAds(ad));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        notifyLoadFailure("network_failure", error);
                    }
                });
        return true;
    }
}
