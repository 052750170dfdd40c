/*
 * Base view for MoPub static native ads. It binds the subclass's view ids into a ViewBinder and
 * inflates the layout into itself. The ad then prepares this view, the static ad content is
 * rendered into it, and impression and click events are received, with clicks forwarded to
 * reportClick.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.library.ad.core.AbstractAdView;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import app.AppContextHolder;

public abstract class MopubNativeBaseView extends AbstractAdView<NativeAd> implements NativeAd.MoPubNativeEventListener {

    public MopubNativeBaseView(Context context) {
        super(context, "MP");
    }

    @Override
    protected void renderAd(@NonNull NativeAd nativeAd) {

        // The binder uses the same ids the subclass returns, so the layout must contain views with
        // those ids for the renderer to fill them.
        ViewBinder viewBinder = new ViewBinder.Builder(getLayoutId())
                .mainImageId(getMainImageId())
                .iconImageId(getIconId())
                .titleId(getTitleId())
                .textId(getDescriptionId())
                .privacyInformationIconImageId(getPrivacyIconId())
                .callToActionId(getCallToActionId())
                .build();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        View.inflate(AppContextHolder.getApplication(), getLayoutId(), this);

        TextView titleView = findView(getTitleId());
        new StringBuilder().append("titleView:").append(titleView);

        nativeAd.prepare(this);

        // The cast requires the underlying ad to be a StaticNativeAd; any other native format
        // throws ClassCastException.
        adRenderer.renderAdView(this, (StaticNativeAd) nativeAd.getBaseNativeAd());

        nativeAd.setMoPubNativeEventListener(this);
    }

    @Override
    public void onImpression(View view) {

    }

    @Override
    public void onClick(View view) {
        reportClick();
    }
}
