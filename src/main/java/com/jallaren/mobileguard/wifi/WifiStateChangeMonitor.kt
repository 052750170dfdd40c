/*
 * Turns screen on/off broadcasts and wifi connection broadcasts into reminders. Screen off clears
 * a shared enabled flag after three seconds; screen on sets the flag after three seconds and may
 * start the high-temperature service. The flag lives in the companion object, so WifiActivity and
 * every receiver instance read the same value. When wifi connects while the flag is set and wifi
 * reminders are on, a timestamp stored per network limits how often the reminder appears. The
 * reminder is shown either as a full-screen notification or by starting the activity directly,
 * depending on overlay permission.
 */
package com.jallaren.mobileguard.wifi

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils

import androidx.core.app.NotificationCompat

import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.service.HighTemperatureService
import com.jallaren.mobileguard.util.HandlerUtil
import com.jallaren.mobileguard.util.SpannableTextUtils
import com.jallaren.mobileguard.util.getApp

import app.navbar.NavBarHeight
import app.settings.temperatureReminder
import app.settings.wifiReminder
import logger.AppLogger

import kotlin.KotlinNullPointerException

class WifiStateChangeMonitor : BroadcastReceiver() {

    /**
     * Lazy, so the preferences are opened only when a wifi check first needs them.
     */
    private val wifiPref by lazy {
        getApp().getSharedPreferences("wifi_show_list", Context.MODE_PRIVATE)
    }

    private fun wifiKey(wifiName: String): String {
        // A network named MyNet is stored under the key MyNet_wifi.
        return String.format("%s_wifi", wifiName)
    }

    private fun handleScreenEvent(intent: Intent) {
        if (Intent.ACTION_SCREEN_OFF == intent.action) {
            AppLogger.logDebug("screen off")
            // The flag changes three seconds after the event, not immediately.
            HandlerUtil.postDelayed(Runnable {
                disableMonitoring()
            }, 3000)
        } else {
            AppLogger.logDebug("screen on")
            HandlerUtil.postDelayed(Runnable {
                enableMonitoring()
            }, 3000)

            // The high-temperature service is started on every screen-on, but only while that
            // reminder setting is on.
            if (temperatureReminder) {
                HighTemperatureService.start(getApp());
            } else {
                AppLogger.logInfo("用户已手动关闭高温弹窗")
            }
        }
    }

    private fun showWifiNotification(wifiName: String?) {
        val wifiIntent = Intent(MobileGuardApplication.getInstance(), WifiActivity::class.java)
        wifiIntent.putExtra("wifiName", wifiName)
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
        // intent, so the latest network name is the one used.
        val fullScreenPendingIntent = PendingIntent.getActivity(MobileGuardApplication.getInstance(), 0, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationManager = MobileGuardApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists is allowed and keeps the existing channel.
        val notificationChannel = NotificationChannel("channel_01", "Unstall", NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(notificationChannel)
        // The full-screen intent can open WifiActivity directly when the system allows it;
        // otherwise the notification appears with high priority.
        val notificationBuilder = NotificationCompat.Builder(MobileGuardApplication.getInstance(), "channel_01")
                .setSmallIcon(com.jallaren.aotkiller.R.drawable.statusbar_notification_icon)
                .setContentTitle(MobileGuardApplication.getInstance().getString(R.string.app_name))
                .setContentText(MobileGuardApplication.getInstance().getString(2131755558))
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(fullScreenPendingIntent, true)

        // Because the id is fixed, a newer reminder replaces the earlier notification.
        notificationManager.notify(1000101, notificationBuilder.build())
    }

    fun disableMonitoring() {
        monitoringEnabled = false
    }

    fun enableMonitoring() {
        monitoringEnabled = true
    }

    /**
     * Does nothing unless monitoring is on, wifi reminders are on, the network state is CONNECTED
     * and the network name is known.
     */
    fun checkWifiChange(networkInfo: NetworkInfo?, wifiInfo: WifiInfo?) {
        if (!monitoringEnabled) {
            return
        }
        if (!wifiReminder) {
            return
        }
        if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
            // An SSID arrives quoted, for example "Home", and becomes Home. If the result is null,
            // the !! throws a NullPointerException, which onReceive catches.
            val wifiName = SpannableTextUtils.removeSubstring(wifiInfo?.ssid, "\"")!!
            AppLogger.logDebug("wifiName = $wifiName")
            if (WifiManager.UNKNOWN_SSID == wifiName) {
                AppLogger.logWarning("获取到未知的wifi名称")
                return
            }

            // 有主程序在展示时, 不能弹出wifi切换弹窗
            if (NavBarHeight.hasStartedActivity()) {
                AppLogger.logInfo("有主程序正在前台显示, 不显示wifi切换")
                return
            }

            val currentTime: Long = System.currentTimeMillis()
            val wifiPrefs = wifiPref
            // Remind at most once every seven days per network
            if (currentTime - wifiPrefs.getLong(wifiKey(wifiName), 0) > DateUtils.WEEK_IN_MILLIS) {
                // On Android 10 and later, without overlay permission, the notification path is
                // used instead of a direct start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(MobileGuardApplication.getInstance())) {
                    showWifiNotification(wifiName)
                } else {
                    val application = getApp()
                    val intent = Intent(application, WifiActivity::class.java)
                    // NEW_TASK is required to start an activity from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("wifiName", wifiName)
                    application.startActivity(intent)
                }
                // The time is saved on either path, so the wait starts even if the user never
                // opens the reminder.
                wifiPrefs.edit().putLong(wifiKey(wifiName), System.currentTimeMillis()).apply()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                // Either extra may be missing; a null network info fails the CONNECTED check.
                checkWifiChange(intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO), intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO))
            } else handleScreenEvent(intent)
        } catch (e: NullPointerException) {
        }
    }

    companion object {
        /**
         * Shared by all instances and read by WifiActivity. It starts true, so monitoring is on
         * before any screen event arrives.
         */
        private var monitoringEnabled = true

        fun isMonitoring(): Boolean {
            return monitoringEnabled
        }

        @JvmStatic
        fun register(context: Context) {
            // With both reminders off, nothing is registered, so screen events no longer change
            // the flag either.
            if (!temperatureReminder && !wifiReminder) {
                AppLogger.logInfo("用户同时关闭了高温提醒与wifi提醒，不监听wifi变化与高温变化")
                return
            }
            val filter = IntentFilter()
            // Screen events are always listened for so that screen-on can start the temperature
            // service.
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            if (wifiReminder) {
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            } else {
                AppLogger.logInfo("用户已关闭wifi提醒，不监听wifi变化")
            }
            // Each call registers a new receiver instance on the given context.
            context.registerReceiver(WifiStateChangeMonitor(), filter)
        }
    }
}
