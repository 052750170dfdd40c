/*
 * Turns the SDK's full-screen callbacks into the placement's AdEventListener events, always
 * passing 0 as the second argument. The interstitial and rewarded strategies set it just before
 * showing. The load callbacks and the video start and completion are left empty. The reward
 * reaches the listener only through onUserRewarded.
 */
package alv;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;

/** Passes a shown MAX full-screen ad's events to the placement's listener. */
class AlvAdListener implements MaxRewardedAdListener {
    private final AdInfo adInfo;
    private final AdEventListener listener;

    AlvAdListener(AdInfo adInfo, AdEventListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        listener.onAdShown(adInfo, 0);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        listener.onAdClosed(adInfo, 0);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        listener.onAdClicked(adInfo, 0);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        listener.onAdShowFailed(adInfo, 0);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The reward is its own event, separate from the close that onAdHidden sends.
        listener.onAdRewarded(adInfo, 0);
    }
}
