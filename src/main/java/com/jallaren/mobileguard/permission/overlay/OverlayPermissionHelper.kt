package com.jallaren.mobileguard.permission.overlay

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system list of apps that may draw over others, with the hint that points at this app
 * on top of it.
 */
object OverlayPermissionHelper {
    @JvmStatic
    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
        activity.startActivity(Intent(activity, OverlayPermissionHintActivity::class.java))
    }
}
