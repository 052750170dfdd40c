/*
 * Base for native AdMob views filled from a pair holding an app-install ad and a content ad. When
 * either ad is present, it inflates the subclass layout into itself, wraps the ad in a matching
 * native ad view and adds that view to the subclass's container.
 */
package com.jallaren.mobileguard.ad.admob

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.formats.NativeAdView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.library.ad.strategy.view.AdmobNativeBaseAdView

abstract class STKBaseAdmobAdView constructor(context: Context) : AdmobNativeBaseAdView(context) {
    /**
     * Searches this view's own hierarchy; the passed view v is not used.
     */
    override fun <T : View> findView(id: Int, v: View): T? {
        return findViewById<View>(id) as? T
    }

    override fun onBindData(adData: Pair<NativeAppInstallAd, NativeContentAd>) {
        val isAppInstallAd = adData.first != null
        val isContentAd = adData.second != null
        if (isAppInstallAd || isContentAd) {
            val logMessage = "isAppInstallAd:$isAppInstallAd"
            inflate(context, getLayoutId(), this)
            val adView: NativeAdView
            // When both ads are set, the app-install ad is used.
            if (isAppInstallAd) {
                val nativeAdView = NativeAppInstallAdView(context)
                adView = nativeAdView
                bindAppInstallAd(adData.first, nativeAdView)
            } else {
                val nativeContentAdView = NativeContentAdView(context)
                bindContentAd(adData.second, nativeContentAdView)
                adView = nativeContentAdView
            }
            // If the container id is missing from the inflated layout, this cast throws.
            val container = getViewById(getContainerId()) as ViewGroup
            container.addView(adView)
        }
    }

}
