// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Shown, the stand-in (which has no screen of its own) plays to its end, rewards and closes at once. */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        PangleTestFill.answer(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, 0, "", 0, "");
                l.onAdClose();
            }
        });
    }
}
