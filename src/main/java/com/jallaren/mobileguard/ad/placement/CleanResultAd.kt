package com.jallaren.mobileguard.ad.placement

import android.app.Activity
import android.widget.LinearLayout
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdInfo
import placement.AdPlacementView

/** The ad of the junk-clean result (placement "7"). */
object CleanResultAd {
    object AdManager {
        /** Shows the ad; onDone runs when it closes, at once when there is none. */
        fun show(activity: Activity, onDone: () -> Unit) {
            AdPlacementView("7").adContainer(object : AdEventListener {
                override fun onAdClosed(adInfo: AdInfo?, i: Int) {
                    onDone()
                }
            }).show(LinearLayout(activity))
        }
    }
}
