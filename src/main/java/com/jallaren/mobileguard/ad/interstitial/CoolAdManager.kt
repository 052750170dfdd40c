package com.jallaren.mobileguard.ad.interstitial

import android.view.ViewGroup
import app.ads.FeedAds
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdInfo

/** The cooling screen's interstitial (placement "5", the feed interstitial). */
object CoolAdManager {
    fun prepare() {
        FeedAds.preloadFeedAd()
    }

    /** Shows the interstitial; onClosed runs when it closes, at once when there is none. */
    fun showInterstitial(container: ViewGroup, onClosed: () -> Unit) {
        FeedAds.showFeedAd(container.context, object : AdEventListener {
            override fun onAdClosed(adInfo: AdInfo?, i: Int) {
                onClosed()
            }
        })
    }
}
