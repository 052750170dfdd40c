/*
 * Loads result-screen placements and shows placement "6" with a null container, attaching
 * trackClicks to the caller's listener.
 */
package app.ads

import app.loyalty.trackClicks
import com.library.ad.core.AdEventListener
import placement.AdPlacementView
import util.AdUtils

object ResultAds {
    fun preloadResultAd() {
        if (!AdUtils.isAdFree()) {
            AdPlacementView("11")
                    .load()
        }
    }

    fun loadResultAd() {
        AdPlacementView("6")
                .load()
    }

    fun showResultAd(adEventListener: AdEventListener) {
        val placementView = AdPlacementView("6")
                .trackClicks(adEventListener)

        placementView.show(null)
    }

}
