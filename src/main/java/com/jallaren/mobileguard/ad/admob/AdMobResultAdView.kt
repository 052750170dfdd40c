package com.jallaren.mobileguard.ad.admob

import android.content.Context

class AdMobResultAdView constructor(context: Context) : STKBaseAdmobAdView(context) {
    override fun getLayoutIds(): IntArray {
        // The base view inflates the layout returned here.
        return intArrayOf(2131427379)
    }
}
