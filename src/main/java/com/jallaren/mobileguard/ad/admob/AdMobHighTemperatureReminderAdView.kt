/*
 * Supplies the AdMob native ad base view with exactly one layout resource, the high-temperature
 * layout, through getLayoutIds.
 */
package com.jallaren.mobileguard.ad.admob

import android.content.Context

import com.library.ad.strategy.view.AdmobNativeBaseAdView
import com.jallaren.aotkiller.R

internal class AdMobHighTemperatureReminderAdView constructor(context: Context) :
    AdmobNativeBaseAdView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_high_temperature)
    }
}
