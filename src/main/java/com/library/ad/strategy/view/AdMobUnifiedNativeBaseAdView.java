/*
 * Abstract AdMob native view: it inflates the subclass layout into itself and hands the ad to a
 * TemplateView found by the resource name native_ad_container.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class AdMobUnifiedNativeBaseAdView extends AbstractAdView<NativeAd> {

    public AdMobUnifiedNativeBaseAdView(Context context) {
        super(context, "AM");
    }

    protected int getContainerId()
    {
        return getIdByName("native_ad_container");
    }

    @Override
    protected void renderAd(@NonNull NativeAd ad) {
        View.inflate(getContext(), getLayoutId(), this);
        // The layout from getLayoutId must contain a TemplateView under the id from
        // getContainerId.
        TemplateView templateView = findView(getContainerId());
        templateView.setNativeAd(ad);
    }
}
