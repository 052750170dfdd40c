package ads;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleContainerAdStrategy;
import app.context.AppContextHolder;

/**
 * Shows a reward video on the current activity and forwards its callbacks to listener, always with
 * 0 as the second argument.
 */
public class RewardVideoRenderer extends SingleContainerAdStrategy<TTRewardVideoAd> {


    public RewardVideoRenderer(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(TTRewardVideoAd ttRewardVideoAd) {
        ttRewardVideoAd.showRewardVideoAd(AppContextHolder.getActivity());
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShown(adInfo, 0);
            }


            @Override
            public void onAdVideoBarClick() {
                listener.onAdClicked(adInfo, 0);
            }


            @Override
            public void onAdClose() {
                listener.onAdClosed(adInfo, 0);
            }


            @Override
            public void onVideoComplete() {
                // Completion is reported as closed; the reward comes only from onRewardVerify.
                listener.onAdClosed(adInfo, 0);
            }


            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Any verification counts as rewarded; the flag and amount arguments are not
                // checked.
                listener.onAdRewarded(adInfo, 0);
            }

            @Override
            public void onSkippedVideo() {
                // Skipping is reported separately through onAdSkipped.
                listener.onAdSkipped(adInfo, 0);
            }
        });
        return true;
    }
}
