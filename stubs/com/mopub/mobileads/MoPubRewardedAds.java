// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;
import com.mopub.common.MoPubTestFill;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** One listener for all units. Shown, the stand-in plays to its end at once and rewards. */
public class MoPubRewardedAds {
    private static MoPubRewardedAdListener listener;
    private static final Set<String> LOADED = new HashSet<>();

    private MoPubRewardedAds() {
    }

    public static void setRewardedAdListener(MoPubRewardedAdListener l) {
        listener = l;
    }

    /**
     * The fill state is read at call time, and the unit is marked loaded even when no listener is
     * set to hear the result.
     */
    public static void loadRewardedAd(final String adUnitId) {
        final String[] fill = MoPubTestFill.content();
        MoPubTestFill.answer(() -> {
            if (fill != null) {
                LOADED.add(adUnitId);
            }
            if (listener == null) {
                return;
            }
            if (fill == null) {
                listener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                listener.onRewardedAdLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return LOADED.contains(adUnitId);
    }

    public static void showRewardedAd(final String adUnitId) {
        final MoPubRewardedAdListener l = listener;
        if (!LOADED.remove(adUnitId)) {
            if (l != null) {
                l.onRewardedAdShowError(adUnitId, MoPubErrorCode.AD_SHOW_ERROR);
            }
            return;
        }
        if (l == null) {
            return;
        }
        l.onRewardedAdStarted(adUnitId);
        MoPubTestFill.answer(() -> {
            // The reward always has an empty label and zero amount. The real SDK passes the reward
            // configured for that unit.
            l.onRewardedAdCompleted(Collections.singleton(adUnitId), MoPubReward.success("", 0));
            l.onRewardedAdClosed(adUnitId);
        });
    }
}
