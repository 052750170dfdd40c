/*
 * Shows one Facebook Audience Network native ad in an inflated layout and reports clicks and a
 * single impression through AdStatReporter, tagged with a position and a one-based order.
 * Construction with a layout id inflates the views, adds a layout listener and posts a delayed
 * DelayedCheckRunnable. bindAd fills the views for an ad and registers the view for interaction.
 * Each layout pass re-adds a scroll listener, and each scroll runs checkImpression. Detaching from
 * the window removes both listeners and releases the ad.
 */
package com.jallaren.mobileguard.ad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.jallaren.mobileguard.util.AppLog;

public class FacebookAdView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener, AdListener {

    private NativeAd nativeAd;
    private TextView titleView;
    private TextView bodyView;
    private MediaView mediaView;
    private Button callToActionView;
    private ImageView iconView;
    private LinearLayout adChoicesContainer;
    /**
     * The position given to bindAd; it is reported with clicks and impressions.
     */
    private int position;
    /**
     * Stored as one-based: setOrder converts a zero-based index, and the value defaults to 1.
     */
    private int order = 1;
    /**
     * Latched true after the first impression report, so each view reports at most once.
     */
    private boolean exposed = false;

    /**
     * This constructor does not call initViews, so the child view fields stay null. bindAd needs a
     * view built with the layoutId constructor.
     */
    public FacebookAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls the two-argument constructor with null attributes, then inflates and wires the layout
     * for layoutId.
     */
    public FacebookAdView(Context context, int layoutId) {
        this(context, null);
        initViews(layoutId);
    }

    /**
     * A null ad hides the whole view. Otherwise any previous ad is unregistered and destroyed
     * before the new one is stored and shown.
     */
    public void bindAd(int position, NativeAd nativeAd) {
        if (nativeAd == null) {
            AppLog.logDebugTagged("FacebookAdView", "FacebookAdView->FacebookAdView(): 广告没法显示");
            setVisibility(View.GONE);
        }else{
            release();
            this.position = position;
            this.nativeAd = nativeAd;
            // Registering this view as the listener routes clicks to onAdClicked, which reports
            // them.
            this.nativeAd.setAdListener(this);
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
            // The media view is neither focusable nor enabled, and it autoplays.
            mediaView.setFocusable(false);
            mediaView.setEnabled(false);
            mediaView.setAutoplay(true);
            callToActionView.setText(this.nativeAd.getAdCallToAction());
            callToActionView.setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getAdTitle());
            bodyView.setText(nativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

            // 根据广告大图的大小给予适当的高度
            NativeAd.Image adImage = nativeAd.getAdCoverImage();
            // Example: on a 1080x1920 screen with a 1200x628 cover, adjustHeight = 1080/1200*628 =
            // 565.2, which becomes 565. That is below the cap of 1920/3 = 640, so the media view
            // gets 1080x565. A 600x600 cover gives 1080 and is capped to 640. A zero width makes
            // the ratio infinite, and the int cast clamps it so the cap wins. If the height is
            // also zero, the result is NaN, which casts to 0.
            if (null != adImage) {
                int actualWidth = adImage.getWidth();
                int actualHeight = adImage.getHeight();
                WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int maxWidth = displayMetrics.widthPixels;
                int maxHeight = displayMetrics.heightPixels / 3;
                double adjustHeight = maxWidth / ((double) actualWidth) * actualHeight;
                int finalHeight = Math.min((int) adjustHeight, maxHeight);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxWidth, finalHeight);
                mediaView.setLayoutParams(layoutParams);
            }
            // The media view is bound to the ad before the whole view is registered for
            // interaction.
            mediaView.setNativeAd(nativeAd);
            nativeAd.registerViewForInteraction(this);
        }

    }

    /**
     * Example: index 0 becomes order 1, and index 4 becomes order 5.
     */
    public void setOrder(int index){
        this.order = index + 1;
    }

    /**
     * Unregisters the views and destroys the ad, then clears the field, so calling release again
     * does nothing.
     */
    public void release(){
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Only layoutId 2 inflates ad_facebook_trigger and finds the child views; any other value
     * leaves every view field null.
     */
    private void initViews(final int layoutId){
        switch (layoutId){
            case 2:
                inflate(getContext(), R.layout.ad_facebook_trigger, this);
                iconView = (ImageView) findViewById(R.id.nativeAdIcon);
                titleView = (TextView) findViewById(R.id.nativeAdTitle);
                bodyView = (TextView) findViewById(R.id.nativeAdBody);
                mediaView = (MediaView) findViewById(R.id.nativeAdMedia);
                callToActionView = (Button) findViewById(R.id.nativeAdCallToAction);
                adChoicesContainer = (LinearLayout) findViewById(R.id.adChoicesView_ll);
                break;
            default:
                break;
        }
        callToActionView.setBackgroundResource(R.drawable.facebook_ad_selector);

        // The global layout listener re-adds the scroll listener on every layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Run a delayed check on this view two seconds after setup.
        postDelayed(new DelayedCheckRunnable(this), 2 * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both listeners are removed and the ad is released before the superclass detach runs.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        // The click is reported with the stored position and one-based order.
        AdStatReporter.reportClick(position, order);
    }

    @Override
    public void onScrollChanged() {
        checkImpression();
    }

    /**
     * The view counts as seen once its top edge on screen is at or above the bottom of the
     * display. Example: with a 1920 px display, a top at y 1500 reports an impression and a top at
     * y 2100 does not. A view scrolled above the screen, with negative y, also counts.
     */
    public void checkImpression(){
        if (exposed) return;
        boolean impressed;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        getLocationOnScreen(location);
        impressed = location[1] <= height;
        if(impressed){
            exposed = true;
            AdStatReporter.reportImpression(position, order);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removing before adding keeps a single scroll registration, however many layout passes
        // occur.
        getViewTreeObserver().removeOnScrollChangedListener(FacebookAdView.this);
        getViewTreeObserver().addOnScrollChangedListener(FacebookAdView.this);
    }
}
