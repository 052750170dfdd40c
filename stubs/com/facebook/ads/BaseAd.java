// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
// The stand-in's common load: answered on the main looper, no fill unless a test filled it.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class BaseAd implements Ad {
    private final String placementId;
    AdListener adListener;
    String[] content;
    boolean destroyed;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        final String[] fill = FacebookTestFill.content();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (fill == null) {
                adListener.onError(this, AdError.NO_FILL);
            } else {
                content = fill;
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return content != null && !destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        content = null;
    }
}
