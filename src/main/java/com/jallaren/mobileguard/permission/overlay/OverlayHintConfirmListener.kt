/*
 * Activity callback that opens the overlay permission settings screen through
 * OverlayPermissionHelper.
 */
package com.jallaren.mobileguard.permission.overlay

import android.app.Activity

internal object OverlayHintConfirmListener : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        OverlayPermissionHelper.openSettings(it)
    }
}
