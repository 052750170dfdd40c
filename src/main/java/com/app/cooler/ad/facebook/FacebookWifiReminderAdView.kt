/*
 * Supplies the Facebook native ad base view with exactly one layout resource, the Wi-Fi layout,
 * through getLayoutIds.
 */
package com.app.cooler.ad.facebook

import android.content.Context

import com.library.ad.strategy.view.FacebookNativeBaseAdView
import com.jallaren.aotkiller.R

internal class FacebookWifiReminderAdView constructor(context: Context) :
    FacebookNativeBaseAdView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_wifi)
    }
}
