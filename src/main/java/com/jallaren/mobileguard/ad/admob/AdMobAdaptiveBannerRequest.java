/*
 * Supplies the AdMob banner request with an anchored adaptive banner size that spans the default
 * display's full width.
 */
package com.jallaren.mobileguard.ad.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;

import adcontext.AppContextHolder;

public class AdMobAdaptiveBannerRequest extends AdMobBannerBaseRequest {


    public AdMobAdaptiveBannerRequest(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public AdSize getAdSize() {
        // Use the full screen width, in dp, as the ad width.

        Display display = ((WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels divided by density, truncated. Example: 1080 px at density 2.75 gives 392.7, so
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        // AdMob chooses the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                AppContextHolder.getContext(), adWidth);
    }
}
