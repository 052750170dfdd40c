// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    /**
     * Each load here answers from the fill that PangleTestFill holds at call time, posted to the
     * main looper, and never reaches the network; the slot's code id and sizes play no part.
     */
    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final String[] fill = PangleTestFill.content();
        PangleTestFill.answer(() -> {
            if (fill == null) {
                listener.onError(PangleTestFill.NO_FILL, "no fill");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(context, fill));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final String[] fill = PangleTestFill.content();
        PangleTestFill.answer(() -> {
            if (fill == null) {
                listener.onError(PangleTestFill.NO_FILL, "no fill");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final String[] fill = PangleTestFill.content();
        PangleTestFill.answer(() -> {
            if (fill == null) {
                listener.onError(PangleTestFill.NO_FILL, "no fill");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final String[] fill = PangleTestFill.content();
        PangleTestFill.answer(() -> {
            if (fill == null) {
                listener.onError(PangleTestFill.NO_FILL, "no fill");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(context, fill));
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
