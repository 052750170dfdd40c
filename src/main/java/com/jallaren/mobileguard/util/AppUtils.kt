/*
 * Top-level helpers built around the application instance that `MobileGuardApplication.getApp()`
 * returns. They expose that instance, create unsynchronized lazies, check the overlay permission
 * with a method chosen by API level, and scale a random double.
 */
package com.jallaren.mobileguard.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.jallaren.mobileguard.MobileGuardApplication

val app: MobileGuardApplication get() = MobileGuardApplication.getApp()

// The property's getter already takes the JVM name getApp.
@JvmName("getAppInstance")
fun getApp(): MobileGuardApplication = app

/**
 * The lazy has no locking, so it is only sound when every access comes from one thread.
 */
fun <T> lazyNone(initializer: () -> T): Lazy<T> {
    return lazy (LazyThreadSafetyMode.NONE, initializer)
}

/**
 * 检测是否缺少悬浮窗权限
 */
fun hasOverlayPermission(): Boolean {
    // The result is inverted: true means overlay drawing is not allowed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return !Settings.canDrawOverlays(app)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val appOpsManager = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val isSeparateOps: Boolean?
        isSeparateOps = try {
            // Reflection reaches `checkOpNoThrow(int, int, String)`, and it is invoked with op
            // code 24 for this app's uid and package.
            val dispatchOp = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType, java.lang.Integer.TYPE, String::class.java
            )
            val obj =
                dispatchOp.invoke(appOpsManager, 24, app.applicationInfo.uid, app.applicationInfo.packageName)
            obj as Int? != AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            null
        }
        // A failed reflective call yields null, which is reported as missing permission (true).
        return if (isSeparateOps == null) true else isSeparateOps
    }
    // Below KitKat no check exists, so the permission counts as present.
    return false
}

fun randomUpTo(upper: Double): Double {
    // The result lies in [0, upper), for example 0.25 × 8.0 = 2.0.
    return Math.random() * upper
}
