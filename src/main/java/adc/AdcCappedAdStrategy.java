package adc;

import com.library.ad.core.BaseAdResult;

import am.AmCappedAdStrategy;

/** AdColony banner: the SDK's view put in the container, as for AdMob. */
public class AdcCappedAdStrategy extends AmCappedAdStrategy {
    public AdcCappedAdStrategy(BaseAdResult result) {
        super(result);
    }
}
