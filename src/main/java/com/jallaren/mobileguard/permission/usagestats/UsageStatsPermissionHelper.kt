package com.jallaren.mobileguard.permission.usagestats

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system usage-access list, with the hint that points at this app on top of it.
 */
object UsageStatsPermissionHelper {
    @JvmStatic
    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        activity.startActivity(Intent(activity, UsageStatsPermissionHintActivity::class.java))
    }
}
