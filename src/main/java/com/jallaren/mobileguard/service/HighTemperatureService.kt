/*
 * Checks the battery temperature on a JobIntentService worker and may open
 * HighTemperatureActivity. onHandleWork reads the sticky battery broadcast and passes temperature
 * and status to checkAndShowWarning. That method returns at the first failed gate: charging or
 * full, reminder off, app UI in the foreground, below threshold, daily cap reached, or under 4
 * hours since highWarnTime. When every gate passes, it launches the activity with the temperature
 * as a string extra. Starter.start queues the work under job id 100.
 */
package com.jallaren.mobileguard.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import androidx.core.app.JobIntentService
import com.jallaren.mobileguard.hightemperature.HighTemperatureActivity
import com.jallaren.mobileguard.util.AppUtils
import com.safedk.android.utils.Logger
import java.io.Serializable
import app.navbar.NavBarHeight
import logging.AppLogger
import app.settings.heatThresholds
import app.settings.highWarnLastShowDay
import app.settings.highWarnShowTimesToday
import app.settings.highWarnTime
import app.settings.temperatureReminder

class HighTemperatureService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        AppLogger.log("Check Temperature")
        // A null receiver only returns the current sticky ACTION_BATTERY_CHANGED intent; with no
        // intent there is nothing to check.
        val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return
        val extra = batteryStatus.extras ?: Bundle()
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius; -1 marks a missing value.
        val temperature = extra.getInt(BatteryManager.EXTRA_TEMPERATURE, -1)
        val status = extra.getInt(BatteryManager.EXTRA_STATUS, -1)

        checkAndShowWarning(temperature, status)
    }

    private fun checkAndShowWarning(temperature: Int, status: Int) {
        // No warning while the battery is charging or full
        val discharging = status != BatteryManager.BATTERY_STATUS_CHARGING &&
            (status == BatteryManager.BATTERY_STATUS_DISCHARGING ||
                status == BatteryManager.BATTERY_STATUS_NOT_CHARGING ||
                status != BatteryManager.BATTERY_STATUS_FULL)
        // The test reduces to status being neither CHARGING nor FULL, so DISCHARGING,
        // NOT_CHARGING, UNKNOWN and the -1 default all pass.
        if (!discharging) {
            return
        }

        if (!temperatureReminder) {
            AppLogger.i("用户已手动关闭高温提醒")
            return
        }

        if (NavBarHeight.hasStartedActivity()) {
            AppLogger.i("有主程序正在前台显示, 不显示高温提醒")
            return
        }

        // Integer division truncates: 415 becomes 41, and a missing -1 becomes 0.
        val celsius = temperature / 10
        val threshold = heatThresholds
        if (celsius < threshold) {
            AppLogger.i("当前温度小于设定温度: $celsius < $threshold, 不显示高温提醒")
            return
        }

        val lastDay = highWarnLastShowDay
        val today = AppUtils.getTodayDate()
        AppLogger.d("today = $today, lastDay = $lastDay")
        // Caps the warning at two per day. On a new day the count resets and the day is saved
        // before the time check below.
        if (today == lastDay) {
            val showCount = highWarnShowTimesToday
            AppLogger.i("今日展示次数为${showCount}次")
            if (showCount >= 2) {
                AppLogger.i("今日展示次数已超过2次, 不显示高温提醒")
                return
            }
        } else {
            highWarnShowTimesToday = 0
            highWarnLastShowDay = today
        }

        val current = System.currentTimeMillis()
        val lastTime = highWarnTime
        AppLogger.d("current = ${AppUtils.formatTime(current)}, lastTime = ${AppUtils.formatTime(lastTime)}")

        // 4 hours is 14,400,000 ms. A lastTime of 0 always passes this check.
        if (current - lastTime < 4 * DateUtils.HOUR_IN_MILLIS) {
            AppLogger.i("距上次展示发热提醒未超过4个小时, 不显示高温提醒")
            return
        }

        // Keeps one decimal: 415 gives 41.5, sent as the string "41.5".
        val temperatureC = temperature * 1.0f / 10

        Intent(this, HighTemperatureActivity::class.java).run {
            // The receiver is the Intent, never an Activity, so NEW_TASK is always added. Starting
            // an activity from a service context needs it.
            if ((this as Any) !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val extras = arrayOf<Pair<String, Any>>("temperature" to "$temperatureC")
            for (extra in extras) {
                // Picks the matching putExtra overload; with the single String value, only the
                // String branch runs.
                when (val value = extra.second) {
                    is Int -> putExtra(extra.first, value)
                    is Float -> putExtra(extra.first, value)
                    is String -> putExtra(extra.first, value)
                    is Boolean -> putExtra(extra.first, value)
                    is Parcelable -> putExtra(extra.first, value)
                    is Serializable -> putExtra(extra.first, value)
                    else -> {}
                }
            }

            startActivityWithLog(this@HighTemperatureService, this)
        }
    } // checkAndShowWarning

    companion object Starter {
        fun start(context: Context) {
            val intent = Intent()
            // Each call queues one work item under job id 100, which must stay the same for this
            // service class.
            JobIntentService.enqueueWork(context, HighTemperatureService::class.java, 100, intent)
        }

        @JvmStatic
        fun startActivityWithLog(context: Context, intent: Intent?) {
            // Logs before the null check, so a null intent is logged and then dropped.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
