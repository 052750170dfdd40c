package am;

import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleAdStrategy;

/** AdMob interstitial or app-open ad: shown full screen. */
public class AmSingleAdStrategy extends SingleAdStrategy<Object> {
    public AmSingleAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(Object ad) {
        return AmFullScreenAd.show(ad, adInfo, listener);
    }
}
