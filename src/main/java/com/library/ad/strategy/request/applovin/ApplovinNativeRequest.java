/*
 * Loads an AppLovin MAX ad view in the fixed MREC format and reports the result to the
 * BaseAdRequest it extends. performLoad creates the view for the current activity, sizes it to a
 * fixed box, registers this object as listener and starts loading. The SDK then calls onAdLoaded,
 * which wraps this view, or onAdLoadFailed, which passes on the error. Only clicks are forwarded
 * among the display callbacks.
 */
package com.library.ad.strategy.request.applovin;

import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.library.ad.core.BaseAdRequest;

import appcontext.AppContextHolder;

public class ApplovinNativeRequest extends BaseAdRequest implements MaxAdViewAdListener {

    /**
     * Holds the view from the latest performLoad; onAdLoaded wraps this field, so it must be set
     * before loadAd is called.
     */
    private MaxAdView adView;

    public ApplovinNativeRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        notifyLoadSuccess("network_success", wrapAds(adView));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        this.notifyLoadFailure("network_failure", error);
    }


    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        getInnerAdEventListener().notifyClick(getAdInfo(),0);
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    protected boolean performLoad(int timeoutMillis) {
        // Without an activity nothing is built or loaded, and false reports that no callback will
        // come.
        if (AppContextHolder.getActivity() == null) {
            return false;
        }
        adView = new MaxAdView(getUnitId(), MaxAdFormat.MREC, AppContextHolder.getActivity());
        adView.setListener(this);

        // MREC width and height are 300 and 250 respectively


        int widthPx = AppLovinSdkUtils.dpToPx(AppContextHolder.getContext(), 300);
        // The dp sizes become pixels for the layout params, so at a screen density of 2.0 the view
        // is 600 by 500 px.
        int heightPx = AppLovinSdkUtils.dpToPx(AppContextHolder.getContext(), 250);

        adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        adView.setBackgroundColor(Color.BLACK);
        // Unlike the banner, no adaptive parameter is set, so the size stays fixed.
        adView.loadAd();

        return true;
    }
}
