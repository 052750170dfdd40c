/*
 * Reports each load to AdReporter with placeId and adInfo, then returns the base Kika native
 * request's performLoad result.
 */
package com.jallaren.mobileguard.ad.kika

import com.library.ad.strategy.request.kika.KikaNativeAdBaseRequest
import com.jallaren.mobileguard.analytics.AdReporter

class KikaAdNativeRequest(unitId: String) : KikaNativeAdBaseRequest(unitId) {
    override fun performLoad(loadCount: Int): Boolean {
        AdReporter.reportLoad(placeId, adInfo)
        return super.performLoad(loadCount)
    }
}
