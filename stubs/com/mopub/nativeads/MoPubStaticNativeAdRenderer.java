// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.nativeads;

import android.view.View;
import android.widget.TextView;

/** Puts a static native ad's texts into the views its binder names (the test content has no images). */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void renderAdView(View view, StaticNativeAd ad) {
        setText(view, viewBinder.titleId, ad.getTitle());
        setText(view, viewBinder.textId, ad.getText());
        setText(view, viewBinder.callToActionId, ad.getCallToAction());
    }

    private static void setText(View root, int id, String text) {
        View v = id == 0 ? null : root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
