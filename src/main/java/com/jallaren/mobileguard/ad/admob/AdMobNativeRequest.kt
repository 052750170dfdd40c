/*
 * Sends the placement and ad info to AdReporter before delegating each native load, so a report
 * goes out even when loading fails.
 */
package com.jallaren.mobileguard.ad.admob

import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest
import com.jallaren.mobileguard.analytics.AdReporter

/**
 * AdMob 原生广告
 *
 */
class AdMobNativeRequest constructor(unitId: String) : AdMobNativeBaseRequest(unitId) {
    override fun performLoad(loadType: Int): Boolean {
        AdReporter.reportNativeRequest(placeId, adInfo)
        return super.performLoad(loadType)
    }
}
