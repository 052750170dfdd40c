// Stand-in for the AppLovin MAX SDK (com.applovin), not to be had here: only the members the app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.AppLovinTestFill;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/** A banner or MREC: filled, it shows the test's title; attached, it is displayed. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * The stub's loadAd never goes to the network: the fill that AppLovinTestFill holds at call
     * time decides the answer, which is posted to the main looper.
     */
    public void loadAd() {
        final String[] fill = AppLovinTestFill.content();
        AppLovinTestFill.answer(() -> {
            if (listener == null) {
                return;
            }
            if (fill == null) {
                listener.onAdLoadFailed(adUnitId, AppLovinTestFill.noFillError());
                return;
            }
            ad = AppLovinTestFill.ad(adUnitId, adFormat);
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText(fill[0]);
            addView(text);
            setOnClickListener(v -> listener.onAdClicked(ad));
            listener.onAdLoaded(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && listener != null) {
            listener.onAdDisplayed(ad);
        }
    }
}
