package ads.mopub;

import ad.strategy.SingleAdStrategy;

import com.library.ad.core.BaseAdResult;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd extends SingleAdStrategy<MoPubInterstitial> {

    private MoPubInterstitial interstitialAd;

    public MoPubInterstitialAd(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(MoPubInterstitial interstitial) {
        interstitialAd = interstitial;
        // The ad is shown only if it is already loaded, but true is returned either way, even when
        // nothing appeared.
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }
        return true;
    }
}
