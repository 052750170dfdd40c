/*
 * Native AdMob ad view whose getLayoutIds hands the base class a single fixed layout id.
 */
package com.jallaren.mobileguard.ad.admob

import android.content.Context
import com.library.ad.strategy.view.AdMobUnifiedNativeBaseAdView

class AdMobResultAdView constructor(context: Context) : AdMobUnifiedNativeBaseAdView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(2131427379)
    }
}
