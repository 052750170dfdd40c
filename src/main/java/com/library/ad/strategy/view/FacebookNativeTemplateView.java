/*
 * Renders a Facebook native ad through the SDK's NativeAdView template. The template view is built
 * first. The subclass layout is then inflated into this view, and the template is added to the
 * LinearLayout named native_ad_container at full width.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.library.ad.core.AbstractAdView;

public class FacebookNativeTemplateView extends AbstractAdView<com.facebook.ads.Ad> implements AdListener, NativeAdListener {

    public FacebookNativeTemplateView(Context context) {
        super(context, "FB");
    }

    public FacebookNativeTemplateView(Context context, AttributeSet attrs) {
        super(context, "FB", attrs);
    }

    @Override
    protected int[] getExcludedViewIds() {
        return new int[0];
    }

    protected int getContainerId()
    {
        return getIdByName("native_ad_container");
    }

    @Override
    protected void renderAd(@NonNull Ad ad) {
        // The cast requires the ad to be a com.facebook.ads.NativeAd; any other Ad subtype throws
        // ClassCastException.
        View inflateView = NativeAdView.render(context, (com.facebook.ads.NativeAd) ad);
        View.inflate(getContext(), getLayoutId(), this);
        LinearLayout linearLayout = findView(getContainerId());
        // Layout params are in pixels, so the height is a fixed 800 pixels whatever the screen
        // density.
        linearLayout.addView(inflateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 800));
    }


    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
