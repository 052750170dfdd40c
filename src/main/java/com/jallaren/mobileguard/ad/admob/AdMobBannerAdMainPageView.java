/*
 * Shows one AdMob native ad, either an app-install ad or a content ad, in the compact
 * ad_banner_view layout used on the main page. renderAd chooses the variant, wraps the inflated
 * layout in the matching SDK ad view, and fills title, body, call-to-action and icon or logo. No
 * main image asset is registered. The wrapper replaces this container's children and is kept so
 * that recycle can destroy it.
 */
package com.jallaren.mobileguard.ad.admob;

import android.content.Context;
import androidx.core.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.aotkiller.R;
import com.nq.library.ad.core.BaseAdView;

/**
 * The pair's first element is the install ad and its second is the content ad. Only one of them is
 * rendered.
 */
public class AdMobBannerAdMainPageView extends BaseAdView<Pair<NativeAppInstallAd, NativeContentAd>> {

    /**
     * The wrapper from the last render. It is null before rendering and after recycle.
     */
    private FrameLayout adView;

    public AdMobBannerAdMainPageView(Context context) {
        super(context);
    }

    public AdMobBannerAdMainPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void renderAd(Pair<NativeAppInstallAd, NativeContentAd> adData) {
        NativeAppInstallAd appInstallAd = adData.first;
        NativeContentAd contentAd = adData.second;
        // When both ads are null, nothing changes and any earlier wrapper stays attached.
        if (appInstallAd == null && contentAd == null) {
            return;
        }
        // A non-null content ad takes priority; the install ad is used only when second is null.
        boolean isInstallApp = contentAd == null;
        if (isInstallApp) {
            adView = new NativeAppInstallAdView(getContext());
            // The layout is inflated into the wrapper so that the populate methods can look up its
            // ids from the wrapper.
            View.inflate(getContext(), R.layout.ad_banner_view, adView);
            populateInstallAd(appInstallAd, (NativeAppInstallAdView) adView);
        } else {
            adView = new NativeContentAdView(getContext());
            View.inflate(getContext(), R.layout.ad_banner_view, adView);
            populateContentAd(contentAd, (NativeContentAdView) adView);
        }
        // Old children are removed so that only the newest wrapper is shown.
        removeAllViews();
        addView(adView);
    }

    @Override
    public void recycle() {
        // The null check lets recycle be called repeatedly or before any render.
        if (adView != null) {
            ((NativeAdView) adView).destroy();
            adView = null;
        }
    }

    /**
     * The content branch fills nativeAdTitle, nativeAdBody and nativeAdCallToAction as TextViews
     * and uses nativeAdIcon as the logo asset.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        // Set the headline view.
        adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
        // The icon slot of the banner layout doubles as the content ad's logo view.
        adView.setLogoView(adView.findViewById(R.id.nativeAdIcon));
        adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
        adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
        // ad_image is made visible even though it is not registered as an asset, so it shows
        // whatever the layout itself puts there.
        adView.findViewById(R.id.ad_image).setVisibility(View.VISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        NativeAd.Image logo = nativeContentAd.getLogo();
        // A missing logo hides the icon slot with GONE; otherwise the drawable is set and the slot
        // is forced visible.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * The install branch registers the same title, body and call-to-action views. Here the
     * call-to-action must be a Button, and nativeAdIcon is the icon asset.
     */
    private void populateInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        // Set the headline view.
        adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
        adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
        adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
        // nativeAdIcon receives the app icon drawable a few lines below.
        adView.setIconView(adView.findViewById(R.id.nativeAdIcon));

        // As in the content branch, ad_image is shown without being bound to an ad image.
        adView.findViewById(R.id.ad_image).setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        // Assign native ad object to the native view.
        adView.setNativeAd(appInstallAd);
    }
}
