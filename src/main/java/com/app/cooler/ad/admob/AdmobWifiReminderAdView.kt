/*
 * Supplies the AdMob native ad base view with exactly one layout resource, the Wi-Fi layout,
 * through getLayoutIds.
 */
package com.app.cooler.ad.admob

import android.content.Context

import com.library.ad.strategy.view.AdmobNativeBaseAdView
import com.jallaren.aotkiller.R

internal class AdmobWifiReminderAdView constructor(context: Context) :
    AdmobNativeBaseAdView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_wifi)
    }
}
