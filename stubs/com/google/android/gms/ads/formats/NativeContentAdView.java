// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View headlineView, imageView, bodyView, callToActionView, logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View v) { headlineView = v; }

    public View getImageView() { return imageView; }

    public void setImageView(View v) { imageView = v; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View v) { bodyView = v; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View v) { callToActionView = v; }

    public View getLogoView() { return logoView; }

    public void setLogoView(View v) { logoView = v; }
}
