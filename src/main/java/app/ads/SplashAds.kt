/*
 * Preloads splash placements for users who are not ad-free and shows placement "3" in a fresh
 * LinearLayout with click tracking attached.
 */
package app.ads

import android.content.Context
import android.widget.LinearLayout
import app.loyalty.trackClicks
import com.library.ad.core.AdEventListener
import placement.AdPlacementView
import util.AdUtils

object SplashAds {
    @JvmStatic
    fun preloadSplashAd() {
        if (!AdUtils.isAdFree()) {
            AdPlacementView("8")
                    .load()
        }
    }


    @JvmStatic
    fun preloadSplashFallbackAd() {
        if (!AdUtils.isAdFree()) {
            AdPlacementView("3")
                    .load()
        }
    }

    /**
     * Shows the placement loaded by preloadSplashFallbackAd, not the one from preloadSplashAd.
     */
    @JvmStatic
    fun showSplashAd(adEventListener: AdEventListener, context: Context) {
        val placementView = AdPlacementView("3")
                .trackClicks(adEventListener)

        placementView.show(LinearLayout(context))
    }
}
