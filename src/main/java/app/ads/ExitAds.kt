/*
 * Preloads and shows exit-screen ad placements through AdPlacementView; the show path wraps the
 * caller's listener with trackClicks so that clicks on the exit ad also feed loyalty counting.
 */
package app.ads

import android.content.Context
import android.widget.LinearLayout
import app.loyalty.trackClicks
import com.library.ad.core.AdEventListener
import placement.AdPlacementView
import util.AdUtils

object ExitAds {
    @JvmStatic
    fun preloadExitAd() {
        // Loads placement "2" without checking the ad-free flag or the cache.
        AdPlacementView("2")
                .load()
    }

    @JvmStatic
    fun preloadExitFallbackAd() {
        // Ad-free users skip the fallback placement entirely.
        if (!AdUtils.isAdFree()) {
            AdPlacementView("7")
                    .load()
        }
    }

    @JvmStatic
    fun showExitAd(context: Context, listener: AdEventListener) {
        val placementView = AdPlacementView("2")
                .trackClicks(listener)

        placementView.show(LinearLayout(context))
    }
}
