/*
 * Shows a loaded interstitial through the SDK when the single-ad strategy asks, returning whether
 * the show call was accepted.
 */
package adc;

import com.adcolony.sdk.AdColonyInterstitial;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleAdStrategy;

/** AdColony interstitial: shown by the SDK. */
public class AdcSingleAdStrategy extends SingleAdStrategy<AdColonyInterstitial> {
    public AdcSingleAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(AdColonyInterstitial ad) {
        return ad.show();
    }
}
