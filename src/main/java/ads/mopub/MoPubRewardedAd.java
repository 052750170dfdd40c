package ads.mopub;

import android.os.SystemClock;

import util.AdFrequencyStore;
import ad.strategy.SingleContainerAdStrategy;

import com.library.ad.core.BaseAdResult;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;

import java.util.Set;

public class MoPubRewardedAd extends SingleContainerAdStrategy<String> {

    /**
     * MoPubRewardedAds holds a single global listener, and renderAd installs this one on every
     * call. The load callbacks are left empty, so only playback events reach the listener.
     */
    private MoPubRewardedAdListener rewardedListener = new MoPubRewardedAdListener() {
        @Override
        public void onRewardedAdLoadSuccess(String adUnitId) {
        }

        @Override
        public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        }

        @Override
        public void onRewardedAdStarted(String adUnitId) {
            if (adInfo != null) {
                // The start moment is stored under a per-place frequency key. elapsedRealtime
                // keeps counting through sleep and is unaffected by wall-clock changes.
                AdFrequencyStore.getInstance().putLong("key_place_frequency_" + adInfo.getPlaceId(),
                        SystemClock.elapsedRealtime());
                if (listener != null) {
                    listener.onAdShown(adInfo, 0);
                }

                // show() is called from the started callback, not from renderAd, and only when
                // adInfo is set.
                show();
            }
        }

        @Override
        public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
            if (listener != null) {
                listener.onAdShowFailed(adInfo, 0);
            }
        }

        @Override
        public void onRewardedAdClicked(String adUnitId) {
            if (listener != null) {
                listener.onAdClicked(adInfo, 0);
            }
        }

        @Override
        public void onRewardedAdClosed(String adUnitId) {
            if (listener != null) {
                listener.onAdClosed(adInfo, 0);
            }
        }

        @Override
        public void onRewardedAdCompleted(Set<String> rewardIds, MoPubReward mopubReward) {
            if (listener != null) {
                listener.onAdRewarded(adInfo, 0);
            }
        }
    };

    public MoPubRewardedAd(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(String adUnit) {
        MoPubRewardedAds.setRewardedAdListener(rewardedListener);

        // If no ad is cached for the unit, showing is skipped, yet true is still returned.
        if (MoPubRewardedAds.hasRewardedAd(adUnit)) {
            MoPubRewardedAds.showRewardedAd(adUnit);
        }

        return true;
    }
}
