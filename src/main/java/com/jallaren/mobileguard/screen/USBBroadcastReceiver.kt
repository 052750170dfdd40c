/*
 * Watches the USB state broadcast and stores in AppPrefs whether a cable is connected. When the
 * port is both connected and configured and the charge ad setting is on, it starts loading an ad
 * request so the ad is cached ahead of time.
 */
package com.jallaren.mobileguard.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.library.ad.AdRequest
import com.library.ad.log.AdLog
import com.jallaren.mobileguard.prefs.AppPrefs

class USBBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("android.hardware.usb.action.USB_STATE" == intent.action) {
            // Both extras default to false when absent, so an intent without them takes the
            // unplugged branch.
            val connected = intent.getBooleanExtra("connected", false)
            val configured = intent.getBooleanExtra("configured", false)
            if (connected && configured && AppPrefs.isChargeAdEnabled()) {
                AdLog.log("usb 插入")
                cacheChargeAd()
            }
            if (!connected && !configured) {
                AdLog.log("usb 拔出")
            }

            // Only the connected extra decides the stored flag; configured plays no part here.
            if (connected) {
                AppPrefs.setUsbConnected(true)
            } else {
                AppPrefs.setUsbConnected(false)
            }
        }

    }

    private fun cacheChargeAd() {
        AdRequest("23").load()
        AdLog.log("ChargeView", "开始缓存锁屏充电广告")
    }

}
