/*
 * Activity callback that opens the usage stats permission settings screen through
 * UsageStatsPermissionHelper.
 */
package com.jallaren.mobileguard.permission.usagestats

import android.app.Activity

internal object UsageStatsHintConfirmListener : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        UsageStatsPermissionHelper.openSettings(it)
    }
}
