/*
 * Sends the placement and ad info to AdReporter before delegating each DU native load, so a report
 * goes out even when loading fails.
 */
package com.jallaren.mobileguard.ad.baidu

import com.library.ad.strategy.request.du.DuNativeAdBaseRequest
import com.jallaren.mobileguard.analytics.AdReporter

/**
 * Baidu 原生广告
 *
 */
class BaiduNativeRequest constructor(unitId: String) : DuNativeAdBaseRequest(unitId) {
    override fun performLoad(loadType: Int): Boolean {
        AdReporter.reportNativeRequest(placeId, adInfo)
        return super.performLoad(loadType)
    }
}
