/*
 * Reports every interstitial load attempt to AdReporter, with its placement and ad info, then
 * returns the result of the inherited load.
 */
package com.jallaren.mobileguard.ad.admob

import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest
import com.jallaren.mobileguard.analytics.AdReporter

class AdMobInterstitialAdRequest constructor(unitId: String) :
    AdMobInterstitialAdBaseRequest(unitId) {
    override fun performLoad(loadType: Int): Boolean {
        AdReporter.reportInterstitialRequest(placeId, adInfo)
        return super.performLoad(loadType)
    }
}
