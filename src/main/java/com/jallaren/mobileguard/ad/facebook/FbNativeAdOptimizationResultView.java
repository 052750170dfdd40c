/*
 * Shows a Facebook native ad in the ad_optimization_result_view layout, which inflateLayout
 * inflates into this view. renderAd, if the ad is loaded, adds a MediaView into
 * ad_cover_image_container sized from the cover image's aspect ratio. It fills headline, body,
 * logo, call-to-action and AdChoices, then registers this view for interaction with this object as
 * listener. Clicks are forwarded to the inherited adClickListener, and recycle unregisters and
 * destroys the stored ad.
 */
package com.jallaren.mobileguard.ad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.nq.library.ad.core.BaseAdView;

/**
 * Implements AdListener only to forward clicks; error and load callbacks do nothing.
 */
public class FbNativeAdOptimizationResultView extends BaseAdView<NativeAd> implements AdListener {
    /**
     * The last ad given to renderAd, kept for recycle.
     */
    private NativeAd nativeAd;
    public FbNativeAdOptimizationResultView(Context context) {
        super(context, null);
    }

    public FbNativeAdOptimizationResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout() {
        // Supplies this view's layout, whose ids renderAd looks up directly on this view.
        View.inflate(getContext(), R.layout.ad_optimization_result_view, this);
    }

    @Override
    protected void renderAd(NativeAd data) {
        // The ad is stored before any check, so recycle also destroys an ad that was never shown.
        nativeAd = data;
        if (nativeAd != null) {
            nativeAd.setMediaViewAutoplay(false);
        }
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd = data;
            nativeAd.setMediaViewAutoplay(false);
            // The inner check repeats the outer one on the same data, so both failure paths end
            // with the view hidden.
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                FrameLayout coverImageContainer = (FrameLayout) findViewById(R.id.ad_cover_image_container);
                // The MediaView is built in code and added to the cover container rather than
                // taken from the layout.
                MediaView mediaView = new MediaView(getContext());
                coverImageContainer.addView(mediaView);
                LinearLayout choicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoiceView = new AdChoicesView(getContext(), nativeAd, true);
                choicesContainer.addView(adChoiceView);

                // Use the NativeAd instance to register and populate views.
                TextView ad_headline = (TextView) findViewById(R.id.ad_headline);
                TextView ad_body = (TextView) findViewById(R.id.ad_body);
                ImageView ad_logo = (ImageView) findViewById(R.id.ad_logo);
                Button ad_call_to_action = (Button) findViewById(R.id.ad_call_to_action);
                // The media view is neither focusable nor enabled, and it autoplays, although
                // autoplay was turned off on the ad itself above.
                mediaView.setFocusable(false);
                mediaView.setEnabled(false);
                mediaView.setAutoplay(true);
                ad_call_to_action.setText(nativeAd.getAdCallToAction());
                ad_call_to_action.setVisibility(View.VISIBLE);
                ad_headline.setText(nativeAd.getAdTitle());
                ad_body.setText(nativeAd.getAdBody());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ad_logo);
                NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
                if (null != adCoverImage) {
                    int actualWidth = adCoverImage.getWidth();
                    int actualHeight = adCoverImage.getHeight();
                    // 根据广告大图的大小给予适当的高度
                    WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    // The width leaves room for DisplayUtil.dpToPx(getContext(), 32) of side
                    // space. Example: if that returns 96 on a 1080x1920 screen, maxWidth is 984. A
                    // 1200x628 cover then gives 984/1200*628 = 514.96, which becomes 514, under
                    // the 640 cap.
                    int maxWidth = displayMetrics.widthPixels - DisplayUtil.dpToPx(getContext(), 32.0F);
                    int maxHeight = displayMetrics.heightPixels / 3;
                    double adjustHeight = maxWidth / ((double) actualWidth) * actualHeight;
                    // Tall covers are capped at a third of the screen height.
                    int finalHeight = Math.min((int) adjustHeight, maxHeight);
                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxWidth, finalHeight);
                    mediaView.setLayoutParams(layoutParams);
                }
                mediaView.setNativeAd(nativeAd);

                // Registering this view makes the whole ad clickable, and setting the listener
                // routes clicks to onAdClicked.
                nativeAd.registerViewForInteraction(this);
                nativeAd.setAdListener(this);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            // A null or unloaded ad hides the view.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        // Clearing the field after destroy makes later recycle calls do nothing.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        // The click is forwarded with adTag only when a listener has been set.
        if (null != adClickListener) {
            adClickListener.onAdClick(adTag);
        }
    }

}
