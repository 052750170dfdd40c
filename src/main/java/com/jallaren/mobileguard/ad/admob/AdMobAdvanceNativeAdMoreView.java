/*
 * Shows one AdMob native ad, either an app-install ad or a content ad, inside the
 * ad_advance_admob_default layout. renderAd picks the variant from the pair and wraps the layout
 * in a new SDK ad view of the matching type. A populate method then registers the layout's child
 * views as the ad's assets, fills them, and binds the ad object. The wrapper replaces this
 * container's children. It is kept in adView so that recycle can destroy it.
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
 * The pair carries at most one usable ad: first is the app-install ad and second is the content
 * ad. Both being null means there is nothing to show.
 */
public class AdMobAdvanceNativeAdMoreView extends BaseAdView<Pair<NativeAppInstallAd, NativeContentAd>> {

    /**
     * The SDK wrapper built by the last renderAd. It is null before the first render and after
     * recycle. It holds a NativeAppInstallAdView or a NativeContentAdView, so it is typed as their
     * FrameLayout base and cast to NativeAdView when destroyed.
     */
    private FrameLayout adView;

    public AdMobAdvanceNativeAdMoreView(Context context) {
        super(context);
    }

    public AdMobAdvanceNativeAdMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void renderAd(Pair<NativeAppInstallAd, NativeContentAd> adData) {
        NativeAppInstallAd appInstallAd = adData.first;
        NativeContentAd contentAd = adData.second;
        // With no ad in the pair, the method returns before touching any views, so whatever was
        // shown before stays on screen.
        if (appInstallAd == null && contentAd == null) {
            return;
        }

        // The content ad wins whenever it is present, even if an install ad is also present. For
        // example, (install, content) takes the content branch and (install, null) takes the
        // install branch.
        boolean isInstallApp = contentAd == null;
        if (isInstallApp) {
            adView = new NativeAppInstallAdView(getContext());
            // The layout is inflated with the wrapper as its root, so the findViewById calls in
            // populateInstallAd search inside the wrapper.
            View.inflate(getContext(), R.layout.ad_advance_admob_default, adView);
            populateInstallAd(appInstallAd, (NativeAppInstallAdView) adView);
        } else {
            adView = new NativeContentAdView(getContext());
            View.inflate(getContext(), R.layout.ad_advance_admob_default, adView);
            populateContentAd(contentAd, (NativeContentAdView) adView);
        }

        // Clearing the old children first leaves the new wrapper as this container's only child.
        removeAllViews();
        addView(adView);
    }

    @Override
    public void recycle() {
        // The null check makes a second recycle, or a recycle before any render, do nothing.
        if (adView != null) {
            ((NativeAdView) adView).destroy();
            adView = null;
        }
    }

    /**
     * The layout must hold ad_headline, ad_body and ad_call_to_action as TextViews, and ad_image
     * and ad_logo as ImageViews, or the casts below throw. Each asset view is registered before it
     * is filled.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        // Set the headline view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Set the image view.
        adView.setImageView(adView.findViewById(R.id.ad_image));
        // Set the body view.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        // Set the call to action view.
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // Set the logo view.
        adView.setLogoView(adView.findViewById(R.id.ad_logo));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        // Only the first image is shown. An empty list leaves ad_image as the layout inflated it.
        List<NativeAd.Image> logoImages = nativeContentAd.getImages();
        if (logoImages.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(logoImages.get(0).getDrawable());
        }
        NativeAd.Image logo = nativeContentAd.getLogo();
        // A content ad may have no logo. In that case the logo view is hidden with GONE so it
        // takes no space, and otherwise it is shown explicitly.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Install ads reuse the same layout, but ad_logo is registered as the icon asset and
     * ad_call_to_action must be a Button here.
     */
    private void populateInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        // Set the headline view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Set the image view.
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The same ad_logo view that serves as a content ad's logo holds the app icon for install
        // ads.
        adView.setIconView(adView.findViewById(R.id.ad_logo));

        // Populate the headline view.
        ((TextView) adView.getHeadlineView()).setText(
                appInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        // Populate the call to action view.
        ((Button) adView.getCallToActionView())
                .setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                appInstallAd.getIcon().getDrawable());

        // As with content ads, only the first image is used, and an empty list leaves ad_image
        // untouched.
        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(appInstallAd);
    }
}
