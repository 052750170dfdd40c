/*
 * Loads an AppLovin MAX banner whose height adapts to the current activity, and reports the result
 * to the BaseAdRequest it extends. performLoad builds the view, registers this object as its
 * listener and starts the request. The SDK then calls onAdLoaded or onAdLoadFailed, which pass the
 * same view or the error to the base class. Clicks go to the inner event listener, and the other
 * callbacks do nothing.
 */
package com.library.ad.strategy.request.applovin;

import android.graphics.Color;
import android.view.ViewGroup;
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

public class ApplovinBannerRequest extends BaseAdRequest implements MaxAdViewAdListener {
    /**
     * A new view is created on each performLoad, and onAdLoaded wraps whichever view this field
     * holds at that moment.
     */
    private MaxAdView adView;


    public ApplovinBannerRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }


    @Override
    protected boolean performLoad(int timeoutMillis) {
        // The view needs an activity. Returning false tells the caller that no request was
        // started, so no listener callback will follow.
        if (AppContextHolder.getActivity() == null) {
            return false;
        }
        adView = new MaxAdView(getUnitId(), AppContextHolder.getActivity());
        adView.setListener(this);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The adaptive height comes back in dp for the current activity and is converted to pixels
        // because layout params take pixels; the width fills the parent.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(AppContextHolder.getActivity()).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(AppContextHolder.getContext(), heightDp);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(Color.BLACK);
        adView.setListener(this);
        adView.loadAd();
        return true;

    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        // The caller receives the ad view itself to attach to its layout, not the MaxAd.
        this.notifyLoadSuccess("network_success", wrapAds(adView));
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
}
