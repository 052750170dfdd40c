/*
 * A Kika native ad view whose only change to its base is inflating the ad_native_wifi layout.
 */
package com.jallaren.mobileguard.ad.kika

import android.content.Context
import com.library.ad.strategy.view.KikaNativeAdBaseView
import com.jallaren.aotkiller.R

class KikaWifiReminderAdView(context: Context) : KikaNativeAdBaseView(context){
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_wifi)

    }
}
