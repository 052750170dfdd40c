/*
 * A MoPub native ad view whose only change to its base is inflating the ad_native_uninstall
 * layout.
 */
package com.jallaren.mobileguard.ad.mopub

import android.content.Context
import com.library.ad.strategy.view.MopubNativeBaseView
import com.jallaren.aotkiller.R

class MopubUninstallReminderAdView(context: Context) : MopubNativeBaseView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_uninstall)

    }
}
