/*
 * Preloads the feed placement and its fallback only when the user is not ad-free and the placement
 * is not already cached, then shows the feed placement with click tracking attached.
 */
package app.ads

import android.content.Context
import android.widget.LinearLayout
import app.loyalty.trackClicks
import com.library.ad.core.AdEventListener
import placement.AdPlacementView
import util.AdUtils

object FeedAds {
    @JvmStatic
    fun preloadFeedAd() {
        // Both checks must pass, so calls made while the placement is cached start no new load.
        if (!AdUtils.isAdFree() && !AdPlacementView.isCached("5")) {
            AdPlacementView("5")
                    .load()
        }
    }

    @JvmStatic
    fun preloadFeedFallbackAd() {
        if (!AdUtils.isAdFree() && !AdPlacementView.isCached("10")) {
            AdPlacementView("10")
                    .load()
        }
    }

    @JvmStatic
    fun showFeedAd(context: Context, adEventListener: AdEventListener) {
        // A fresh LinearLayout built from the context is the container handed to show.
        val placementView = AdPlacementView("5")
                .trackClicks(adEventListener)
        placementView.show(LinearLayout(context))
    }

}
