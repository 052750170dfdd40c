// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A banner: filled, it shows the test's title. */
public class AdView extends RelativeLayout implements Ad {
    private final BaseAd loader;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        loader = new BaseAd(placementId) {
        };
    }

    public void setAdListener(final AdListener listener) {
        // The wrapper forwards only errors, loads and clicks, so the app's listener never hears
        // onLoggingImpression, which the SDK calls on a banner impression.
        loader.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(AdView.this, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(loader.content[0]);
                addView(text);
                setOnClickListener(v -> listener.onAdClicked(AdView.this));
                listener.onAdLoaded(AdView.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(AdView.this);
            }
        });
    }

    public void loadAd() {
        loader.loadAd();
    }

    @Override
    public String getPlacementId() {
        return loader.getPlacementId();
    }

    @Override
    public void destroy() {
        loader.destroy();
        removeAllViews();
    }
}
