package com.jallaren.mobileguard.ad.helper

import android.view.ViewGroup
import placement.AdPlacementView

/** The native ad of the Wi-Fi check result (placement "10", the feed fallback). */
object AdHelper {
    /** Shows the loaded ad in the container, or loads it into the container. */
    fun showAd(container: ViewGroup) {
        AdPlacementView("10").load(container)
    }
}
