/*
 * Shows one AdMob native ad, either an app-install ad or a content ad, in the
 * ad_optimization_result_view layout. renderAd picks the variant, wraps the inflated layout in the
 * matching SDK ad view, and has a populate method fill it. Unlike the other AdMob views, each
 * populate method creates its own ImageView inside ad_cover_image_container and registers that as
 * the ad's main image. The wrapper replaces this container's children and is kept in adView for
 * recycle.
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

import java.util.List;

/**
 * The pair's first element is the install ad and its second is the content ad. A non-null content
 * ad takes priority.
 */
public class AdmobAdvanceAdOptimizationResultView extends BaseAdView<Pair<NativeAppInstallAd, NativeContentAd>> {
    /**
     * The last rendered wrapper. It is null before any render and after recycle.
     */
    private FrameLayout adView;

    public AdmobAdvanceAdOptimizationResultView(Context context) {
        super(context);
    }

    public AdmobAdvanceAdOptimizationResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void renderAd(Pair<NativeAppInstallAd, NativeContentAd> adData) {
        NativeAppInstallAd appInstallAd = adData.first;
        NativeContentAd contentAd = adData.second;
        // An empty pair leaves the current children untouched.
        if (appInstallAd == null && contentAd == null) {
            return;
        }

        // Example: (null, content) and (install, content) both render the content ad; only
        // (install, null) renders the install ad.
        boolean isInstallApp = contentAd == null;
        if (isInstallApp) {
            adView = new NativeAppInstallAdView(getContext());
            // Inflating with the wrapper as root lets ad_cover_image_container and the other ids
            // be found from the wrapper.
            View.inflate(getContext(), R.layout.ad_optimization_result_view, adView);
            populateInstallAd(appInstallAd, (NativeAppInstallAdView) adView);
        } else {
            adView = new NativeContentAdView(getContext());
            View.inflate(getContext(), R.layout.ad_optimization_result_view, adView);
            populateContentAd(contentAd, (NativeContentAdView) adView);
        }

        // Removing old children before adding keeps exactly one wrapper as this container's child.
        removeAllViews();
        addView(adView);
    }

    @Override
    public void recycle() {
        // After destroy the field is cleared, so later recycle calls are no-ops.
        if (adView != null) {
            ((NativeAdView) adView).destroy();
            adView = null;
        }
    }

    /**
     * The content ad's main image goes into a new ImageView rather than a view from the layout.
     * Each call adds one such view to ad_cover_image_container of a freshly inflated layout.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ImageView imageView = new ImageView(getContext());
        // With adjustViewBounds set, the view's height follows the drawable's aspect ratio instead
        // of stretching the image.
        imageView.setAdjustViewBounds(true);
        ((FrameLayout)adView.findViewById(R.id.ad_cover_image_container)).addView(imageView);
        // The created ImageView is registered as the image asset, so the image set below lands in
        // the cover container.
        adView.setImageView(imageView);
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // ad_logo holds the content ad's logo here; in the install branch the same view holds the
        // icon.
        adView.setLogoView(adView.findViewById(R.id.ad_logo));
        // ad_image is made visible but is not registered as an asset.
        adView.findViewById(R.id.ad_image).setVisibility(View.VISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        // Only the first image is shown. An empty list leaves the created ImageView without a
        // drawable.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            NativeAd.Image adImage = images.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(adImage.getDrawable());
        }
        NativeAd.Image logo = nativeContentAd.getLogo();
        // A missing logo collapses ad_logo with GONE; otherwise the logo is set and the view
        // shown.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * This mirrors populateContentAd, but registers ad_logo as the icon asset and requires
     * ad_call_to_action to be a Button.
     */
    private void populateInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each render adds a fresh ImageView to the cover container of the newly inflated layout.
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        ((FrameLayout)adView.findViewById(R.id.ad_cover_image_container)).addView(imageView);
        adView.setImageView(imageView);
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The app icon is shown in the ad_logo view.
        adView.setIconView(adView.findViewById(R.id.ad_logo));

        adView.findViewById(R.id.ad_image).setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        // The first image fills the created ImageView, and an empty list leaves it blank.
        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(appInstallAd);
    }
}
