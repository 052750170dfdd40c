/*
 * Shows a Facebook native ad in the ad_banner_view layout on the main page. renderAd stores the
 * ad, turns off media autoplay, and, if the ad is loaded, inflates the layout into this view and
 * fills the title, body, call-to-action, icon and AdChoices badge. It then registers this view for
 * interaction and listens for clicks. Clicks are passed to the inherited adClickListener with
 * adTag, and recycle unregisters and destroys the stored ad.
 */
package com.jallaren.mobileguard.ad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.jallaren.aotkiller.R;
import com.nq.library.ad.core.BaseAdView;

/**
 * Acts as the ad's listener only to forward clicks; errors and load events are ignored.
 */
public class FbNativeAdMainPageView extends BaseAdView<NativeAd> implements AdListener {
    /**
     * The ad given to the last renderAd, kept for recycle. It is null after recycle.
     */
    private NativeAd nativeAd;

    public FbNativeAdMainPageView(Context context) {
        super(context, null);
    }

    public FbNativeAdMainPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void renderAd(NativeAd data) {
        // The ad is stored before the loaded check, so recycle also destroys an ad that was passed
        // in but never shown.
        nativeAd = data;
        if (nativeAd != null) {
            nativeAd.setMediaViewAutoplay(false);
        }
        // Set up the CTA and advertising label
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            // Inflating with this view as root adds the layout's views as children of this view.
            View.inflate(getContext(), R.layout.ad_banner_view, this);
            TextView adBody = (TextView) findViewById(R.id.nativeAdBody);
            Button adCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
            TextView adTitle = (TextView) findViewById(R.id.nativeAdTitle);
            ImageView adIcon = (ImageView) findViewById(R.id.nativeAdIcon);
            LinearLayout choicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
            // The AdChoices badge for the ad is added into ad_choices_container.
            AdChoicesView adChoiceView = new AdChoicesView(getContext(), nativeAd, true);
            choicesContainer.addView(adChoiceView);

            adCallToAction.setText(nativeAd.getAdCallToAction());
            adTitle.setText(nativeAd.getAdTitle());
            adBody.setText(nativeAd.getAdBody());
            // The icon is fetched by the SDK and placed into nativeAdIcon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

            // The whole view is registered as clickable for the ad, then this object becomes its
            // listener, so clicks reach onAdClicked.
            nativeAd.registerViewForInteraction(this);
            nativeAd.setAdListener(this);
        } else {
            // A null or not-yet-loaded ad hides the view.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        // The null check makes repeated recycle calls safe no-ops.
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
        // Clicks are forwarded only when a listener has been set; otherwise they are dropped.
        if (null != adClickListener) {
            adClickListener.onAdClick(adTag);
        }
    }

}
