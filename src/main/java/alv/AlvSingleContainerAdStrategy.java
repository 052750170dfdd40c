package alv;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleContainerAdStrategy;

/** AppLovin MAX rewarded ad: shown when ready; the reward reaches the listener. */
public class AlvSingleContainerAdStrategy extends SingleContainerAdStrategy<MaxRewardedAd> {
    public AlvSingleContainerAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(MaxRewardedAd ad) {
        if (!ad.isReady()) {
            return false;
        }
        ad.setListener(new AlvAdListener(adInfo, listener));
        ad.showAd();
        return true;
    }
}
