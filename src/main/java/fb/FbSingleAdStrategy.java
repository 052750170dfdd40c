/*
 * Shows a loaded InterstitialAd after replacing its listener with one that reports to the
 * strategy's listener. A display counts as shown, a dismissal as closed, an error as a show
 * failure and a click as clicked, each with the strategy's adInfo and 0. renderAd returns what
 * show returns.
 */
package fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleAdStrategy;

/** Audience Network interstitial: shown, its events passed to the placement's listener. */
public class FbSingleAdStrategy extends SingleAdStrategy<InterstitialAd> {
    public FbSingleAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(InterstitialAd ad) {
        // The listener is set before show so that the display callback cannot be missed.
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad a) {
                listener.onAdShown(adInfo, 0);
            }

            @Override
            public void onInterstitialDismissed(Ad a) {
                listener.onAdClosed(adInfo, 0);
            }

            @Override
            public void onError(Ad a, AdError adError) {
                listener.onAdShowFailed(adInfo, 0);
            }

            @Override
            public void onAdLoaded(Ad a) {
            }

            @Override
            public void onAdClicked(Ad a) {
                listener.onAdClicked(adInfo, 0);
            }
        });
        // The boolean from show tells the caller whether the ad went up.
        return ad.show();
    }
}
