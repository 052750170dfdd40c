// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Shown, the stand-in (which has no screen of its own) plays to its end and closes at once. */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PangleTestFill.answer(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }
}
