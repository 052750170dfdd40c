/*
 * Shows a loaded full-screen ad, either interstitial or app-open, over the activity in front. It
 * first wires the ad's content callback to the placement's listener, so show, dismiss,
 * show-failure and click events are reported with 0 as the second argument. The single-ad and
 * single-container strategies both hand their ad here.
 */
package am;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;

import app.context.AppContextHolder;

/** Shows an AdMob full-screen ad (interstitial or app-open) over the current activity. */
class AmFullScreenAd {
    private AmFullScreenAd() {
    }

    /**
     * Returns true as soon as show has been called, before any callback arrives; any other object,
     * null included, gives false and gets no callback.
     */
    static boolean show(Object ad, final AdInfo adInfo, final AdEventListener listener) {
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdShown(adInfo, 0);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed(adInfo, 0);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                listener.onAdShowFailed(adInfo, 0);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(adInfo, 0);
            }
        };
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).setFullScreenContentCallback(callback);
            ((InterstitialAd) ad).show(AppContextHolder.getActivity());
            return true;
        }
        if (ad instanceof AppOpenAd) {
            ((AppOpenAd) ad).setFullScreenContentCallback(callback);
            ((AppOpenAd) ad).show(AppContextHolder.getActivity());
            return true;
        }
        return false;
    }
}
