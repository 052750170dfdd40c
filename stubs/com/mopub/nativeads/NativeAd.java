// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.nativeads;

import android.view.View;

/** A loaded native ad; prepare(view) makes the view take its clicks. The stand-in loads none. */
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private MoPubNativeEventListener eventListener;

    public BaseNativeAd getBaseNativeAd() {
        return null;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void prepare(final View view) {
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(v);
            }
        });
        view.post(() -> {
            if (eventListener != null && view.isShown()) {
                eventListener.onImpression(view);
            }
        });
    }
}
