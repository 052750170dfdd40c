package com.jallaren.mobileguard.uninstall

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import androidx.core.app.NotificationCompat
import app.prefs.AppSettings as PrefsAppSettings
import app.settings.uninstallReminder
import app.settings.uninstallShowTime
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.appmonitor.SWIReceiver
import com.jallaren.mobileguard.util.HandlerUtil
import com.jallaren.mobileguard.util.getApp
import com.safedk.android.utils.Logger
import java.io.Serializable
import java.util.Locale
import logging.AppLogger

// 监听app 卸载的广播
class UnInstallReceiver : BroadcastReceiver() {
    /**
     * Every broadcast reaches SWIReceiver first, before the delayed handling here.
     */
    private val swiReceiver = SWIReceiver()

    /**
     * The app's own package is ignored. If the package is gone by the end of the 3 s delay,
     * NameNotFoundException is printed and no size is loaded.
     */
    private fun checkAddedPackage(context: Context, intent: Intent) {
        val data = intent.getData()
        // Package broadcasts carry a package: URI, and its scheme-specific part is the package
        // name.
        val pkg: String? = data!!.schemeSpecificPart
        if (pkg != null && !pkg.contains("com.jallaren.aotkiller")) {
            try {
                val pkgInfo = context.packageManager.getPackageInfo(pkg, 0)
                val loader = PackageSizeLoader(pkgInfo.applicationInfo)
                loader.loadSize()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }
    private fun showUninstallReminder(intent: Intent, removed: Boolean) {

        val data = intent.data
        val pkg = data!!.schemeSpecificPart
        if (pkg != null && !pkg.contains("com.jallaren.aotkiller")) {
            // When removed is false (data kept, as during an update) no reminder is shown.
            if (removed) {// 卸载走下面逻辑
                AppLogger.logInfo("监听到卸载 $pkg")
            } else {
                return
            }
            if (!uninstallReminder) {
                AppLogger.logDebug("未开启卸载提醒")
                return
            }
            val now = System.currentTimeMillis()
            val showTime = uninstallShowTime
            // Whole hours, truncated. 23 h 59 min gives 23 and is still suppressed; 30 h gives
            // 108,000,000 ms / 1000 / 3600 = 30.
            val hoursSinceShown = (now - showTime) / 1000 / 3600
            val info =
                String.format(Locale.getDefault(), "距上次显示卸载弹窗已有%d小时", hoursSinceShown)
            AppLogger.logDebug(info)

            if (hoursSinceShown < 24) {
                AppLogger.logDebug("距上次展示小于24小时")
                // 小于24小时的不进行展示
                return
            }

            // Passed on as the app size. A value of 0 makes the reminder show its generic title.
            val pkgSize = PrefsAppSettings.getPackageInfoTime(pkg)
            val toastStr = "获取到的卸载应用的大小为：$pkgSize"
            AppLogger.logValue(toastStr)

            // Below Android 10, or with overlay permission, the activity starts directly.
            // Otherwise a full-screen notification launches it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(MobileGuardApplication.getInstance())) {
                val application = getApp()
                val pairs = arrayOf<Pair<String, Any>>("pkgName" to pkg, "appSize" to pkgSize)
                val reminderIntent = Intent(application, UnInstallActivity::class.java)
                // An Intent is never an Activity, so NEW_TASK is always added. It is needed to
                // start an activity from the application context.
                if ((reminderIntent as Any) !is Activity) {
                    reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Copy each pair into the intent by the type of its value
                for (pair in pairs) {
                    val second = pair.second
                    // pkgSize is a Long, which matches no branch before Serializable and is stored
                    // through that one. A value of an unlisted, non-serializable type would be
                    // dropped silently.
                    when (second) {
                        is Int -> reminderIntent.putExtra(pair.first, second)
                        is Float -> reminderIntent.putExtra(pair.first, second)
                        is String -> reminderIntent.putExtra(pair.first, second)
                        is Boolean -> reminderIntent.putExtra(pair.first, second)
                        is Parcelable -> reminderIntent.putExtra(pair.first, second)
                        is Serializable -> reminderIntent.putExtra(pair.first, second)
                    }
                }
                safedkContextStartActivity(application, reminderIntent)
            } else {
                showUninstallNotification(pkg, pkgSize)
            }
        }
    }

    /**
     * Fixed notification id plus request code 0 with FLAG_UPDATE_CURRENT: a newer reminder
     * replaces the one shown, extras included.
     */
    private fun showUninstallNotification(pkg: String, pkgSize: Long) {
        val detailIntent =
            Intent(MobileGuardApplication.getInstance(), UnInstallActivity::class.java)
        detailIntent.putExtra("pkgName", pkg)
        detailIntent.putExtra("appSize", pkgSize)
        val detailPendingIntent = PendingIntent.getActivity(
            MobileGuardApplication.getInstance(),
            0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationManager: NotificationManager =
            MobileGuardApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            "channel_01",
            "Unstall",
            NotificationManager.IMPORTANCE_HIGH
        )
        // Re-creating an existing channel keeps its importance and the user's settings for it.
        notificationManager.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(
            MobileGuardApplication.getInstance(),
            "channel_01"
        )
            .setSmallIcon(com.jallaren.aotkiller.R.drawable.icon_app_logo)
            .setContentTitle(MobileGuardApplication.getInstance().getString(R.string.app_name))
            .setContentText(MobileGuardApplication.getInstance().getString(com.jallaren.aotkiller.R.string.uninstall_notification_text))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setFullScreenIntent(detailPendingIntent, true)
        notificationManager.notify(1000101, builder.build())
    }

    override fun onReceive(context: Context, intent: Intent) {
        swiReceiver.onReceive(context, intent)
        val action = intent.action
        when (action) {
            // Reading the package waits 3 s after the broadcast.
            Intent.ACTION_PACKAGE_ADDED ->                 // 收到在此安装应用的通知
                HandlerUtil.postDelayed({ checkAddedPackage(context, intent) }, 3000) // 延时获取
            // Both removal actions schedule the reminder. EXTRA_DATA_REMOVED counts as true when
            // absent. The 24-hour gate only starts once UnInstallActivity records its show time.
            Intent.ACTION_PACKAGE_FULLY_REMOVED ->{
                    HandlerUtil.postDelayed({
                        showUninstallReminder(
                            intent,
                            intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, true)
                        )
                    }, 3000) // 延时获取
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                HandlerUtil.postDelayed({
                    showUninstallReminder(
                        intent,
                        intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, true)
                    )
                }, 3000) // 延时获取
            }
        }
    }

    companion object {
        // Logs the call before starting the activity; a null intent is skipped.
        @JvmStatic
        fun safedkContextStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
