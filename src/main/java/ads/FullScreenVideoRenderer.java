/*
 * Shows a full-screen video ad and turns its interaction callbacks into calls on the strategy's
 * listener. renderAd installs the interaction listener first, then starts playback on the current
 * activity. When the ad is shown, it stamps the time under a per-placement key, reports the show
 * and calls show(). Closing and skipping both report a close, and finishing the video reports a
 * reward.
 */
package ads;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.library.ad.core.BaseAdResult;

import util.AdFrequencyStore;
import ad.strategy.SingleAdStrategy;
import app.context.AppContextHolder;

/**
 * 全屏视频广告
 */
public class FullScreenVideoRenderer extends SingleAdStrategy<TTFullScreenVideoAd> {


    public FullScreenVideoRenderer(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The listener is attached before showFullScreenVideoAd so that onAdShow, which fires once
        // playback begins, reaches this handler.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdShow() {
                // With no adInfo, nothing is recorded, no listener is told, and show() is not
                // called.
                if (adInfo != null) {
                    // elapsedRealtime counts from boot, so the stored stamp can only be compared
                    // with other elapsedRealtime readings from the same boot.
                    AdFrequencyStore.getInstance().putLong("key_place_frequency_" + adInfo.getPlaceId(), SystemClock.elapsedRealtime());
                    if (listener != null) {
                        listener.onAdShown(adInfo, 0);
                    }
                    show();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClosed(adInfo, 0);
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onAdRewarded(adInfo, 0);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onAdClosed(adInfo, 0);
                }
            }
        });
        ttFullScreenVideoAd.showFullScreenVideoAd(AppContextHolder.getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Reports success as soon as playback is requested; the outcome arrives later through the
        // callbacks.
        return true;
    }
}
