package fb;

import com.library.ad.core.BaseAdResult;

import am.AmCappedAdStrategy;

/** Audience Network banner: the SDK's view put in the container, as for AdMob. */
public class FbCappedAdStrategy extends AmCappedAdStrategy {
    public FbCappedAdStrategy(BaseAdResult result) {
        super(result);
    }
}
