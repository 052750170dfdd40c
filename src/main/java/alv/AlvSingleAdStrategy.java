/*
 * Shows an interstitial only if it has finished loading, attaching the forwarding listener first;
 * false tells the strategy nothing was shown.
 */
package alv;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleAdStrategy;

/** AppLovin MAX interstitial: shown when ready. */
public class AlvSingleAdStrategy extends SingleAdStrategy<MaxInterstitialAd> {
    public AlvSingleAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(MaxInterstitialAd ad) {
        if (!ad.isReady()) {
            return false;
        }
        ad.setListener(new AlvAdListener(adInfo, listener));
        ad.showAd();
        return true;
    }
}
