/*
 * Preloads interstitial placements and shows placement "4" inside a container the caller supplies,
 * wrapping the caller's listener with trackClicks so clicks feed loyalty counting.
 */
package app.ads

import android.widget.LinearLayout
import app.loyalty.trackClicks
import com.library.ad.core.AdEventListener
import placement.AdPlacementView
import util.AdUtils

object InterstitialAds {
    @JvmStatic
    fun preloadNotifyAd() {
        if (!AdUtils.isAdFree() && !AdPlacementView.isCached("9")) {
            AdPlacementView("9")
                    .load()
        }
    }

    @JvmStatic
    fun preloadAd() {
        // Checks only the cache here, not the ad-free flag that preloadNotifyAd also checks.
        if (!AdPlacementView.isCached("4")) {
            AdPlacementView("4")
                    .load()
        }
    }

    @JvmStatic
    fun showAdInContainer(
            adEventListener: AdEventListener,
            adContainer: LinearLayout
    ) {
        // Shows the same placement that preloadAd loads.
        val placementView = AdPlacementView("4")
                .trackClicks(adEventListener)

        placementView.show(adContainer)
    }
}
