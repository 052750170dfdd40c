/*
 * Gives the DU native ad base view exactly one layout resource, the Wi-Fi layout. It also
 * overrides the default call-to-action text with the fixed string INSTALL.
 */
package com.jallaren.mobileguard.ad.baidu

import android.content.Context

import com.library.ad.strategy.view.DuNativeBaseAdView
import com.jallaren.aotkiller.R

internal class BaiduWifiReminderAdView constructor(context: Context) :
        DuNativeBaseAdView(context) {
    override fun defaultCallToAction(): String {
        return "INSTALL"
    }

    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_wifi)
    }
}
