package am;

import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleContainerAdStrategy;

/** AdMob full-screen ad taken alone from its source: shown over the current activity. */
public class AmSingleContainerAdStrategy extends SingleContainerAdStrategy<Object> {
    public AmSingleContainerAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(Object ad) {
        return AmFullScreenAd.show(ad, adInfo, listener);
    }
}
