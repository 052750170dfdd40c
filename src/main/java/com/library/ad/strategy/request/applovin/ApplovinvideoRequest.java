/*
 * Loads an AppLovin MAX rewarded ad and reports only load success or failure to the BaseAdRequest
 * it extends. performLoad needs a current activity, obtains the ad through the SDK's getInstance
 * factory rather than a constructor, registers this object as listener and starts loading. The
 * display, click, video and reward callbacks are empty, so none of those events reach the inner
 * event listener.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.library.ad.core.BaseAdRequest;

import appcontext.AppContextHolder;

public class ApplovinvideoRequest extends BaseAdRequest implements MaxRewardedAdListener {

    private MaxRewardedAd rewardedAd;

    public ApplovinvideoRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }

    @Override
    protected boolean performLoad(int timeoutMillis) {
        // No activity means no ad object and no listener, so false signals that nothing was
        // started.
        if (AppContextHolder.getActivity() == null) {
            return false;
        }
        // The ad comes from a factory keyed by unit id and activity.
        rewardedAd = MaxRewardedAd.getInstance( getUnitId(), AppContextHolder.getActivity() );
        rewardedAd.setListener( this );
        rewardedAd.loadAd();

        return true;
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        // The caller receives the rewarded ad object, which it then shows itself.
        this.notifyLoadSuccess("network_success", wrapAds(rewardedAd));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        this.notifyLoadFailure("network_failure", error);
    }


    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }



    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
}
