/*
 * Supplies the inherited Baidu native ad view with exactly one layout resource, the result layout.
 */
package com.jallaren.mobileguard.ad.baidu

import android.content.Context

import com.jallaren.aotkiller.R

internal class BaiduResultAdView constructor(context: Context) :
        BaiduNativeAdView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_layout_result)
    }
}
