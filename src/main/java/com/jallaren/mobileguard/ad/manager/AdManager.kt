package com.jallaren.mobileguard.ad.manager

import app.ads.SplashAds

/** The junk-clean interstitial (placement "3"). */
object AdManager {
    fun preload() {
        SplashAds.preloadSplashFallbackAd()
    }
}
