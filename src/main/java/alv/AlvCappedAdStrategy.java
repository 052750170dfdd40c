package alv;

import com.library.ad.core.BaseAdResult;

import am.AmCappedAdStrategy;

/** AppLovin MAX banner or MREC: the SDK's view put in the container, as for AdMob. */
public class AlvCappedAdStrategy extends AmCappedAdStrategy {
    public AlvCappedAdStrategy(BaseAdResult result) {
        super(result);
    }
}
