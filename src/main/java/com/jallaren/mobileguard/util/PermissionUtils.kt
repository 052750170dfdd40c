/*
 * Permission helpers check grants against the application context. They route missing permissions
 * through a single `PermissionFragment`, found by tag or created on demand, which reports 0, -1 or
 * -2 to the caller's callback.
 */
package com.jallaren.mobileguard.util

import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.launchPermissionFlow() {
    PermissionPageManager(this).openPermissionPage()
}

fun hasPermission(permission: String): Boolean {
    return PermissionChecker.checkSelfPermission(app, permission) == PermissionChecker.PERMISSION_GRANTED
}

/**
 * An empty list returns true.
 */
fun hasAllPermissions(vararg permissions: String): Boolean {
    return permissions.all { hasPermission(it) }
}

fun Fragment.shouldShowRationale(vararg permissions: String): Boolean {
    // The result is true if any permission wants a rationale, and false for an empty list.
    return permissions.any {
        shouldShowRequestPermissionRationale(it)
    }
}

fun allGranted(vararg grantResults: Int): Boolean {
    // The result is true when no result differs from `PERMISSION_GRANTED`, including when the
    // array is empty.
    return !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
}

fun FragmentActivity.requestPermissions(permissions: Array<String>, callback: (Int) -> Unit) {
    // When everything is already granted, the callback gets 0 at once and no fragment is touched.
    if (hasAllPermissions(*permissions)) {
        callback(0)
        return
    }
    val fm = supportFragmentManager
    // `commitNow` attaches the new fragment synchronously, so it can request permissions right
    // away. The shared tag lets later calls reuse the same fragment.
    val fragment = fm.findFragmentByTag("tag.AssistFragment") as? PermissionFragment ?: PermissionFragment().also {
        fm.beginTransaction().add(it, "tag.AssistFragment").commitNowAllowingStateLoss()
    }
    // A null dialog means the request always goes ahead, even when a rationale is due.
    fragment.checkAndRequest(null, permissions, callback)
}
