/*
 * Shows a full-width memory reminder popup listing the icons of running apps, with a free-RAM
 * percentage taken from the intent. It finishes at once, without counting or logging, when there
 * are no running apps or none of them has an icon. Otherwise it fills a grid, logs the show event
 * with a timestamp and increments the stored reminder count. Tapping boost logs a click, calls
 * RamCoolAd.prepare() and opens MainActivity with OptimizationActivity on top. Every click the
 * popup handles finishes it.
 */
package com.jallaren.mobileguard.ram

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import logging.AppLogger
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.ad.loader.RamCoolAd
import com.jallaren.mobileguard.analytics.AdReporter
import com.jallaren.mobileguard.analytics.AnalyticsEvents
import com.jallaren.mobileguard.external.BaseExternalActivity
import com.jallaren.mobileguard.hightemperature.AppIconAdapter
import com.jallaren.mobileguard.optimization.OptimizationActivity
import com.jallaren.mobileguard.prefs.AppPrefs
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.util.DisplayUtil
import com.jallaren.mobileguard.util.RunningAppsHelper

class RamActivity : BaseExternalActivity(), View.OnClickListener {
    private var bottomLayout: LinearLayout? = null
    /**
     * Taken from the "free_ram" long extra, defaulting to 40, and narrowed with toInt before
     * display.
     */
    private var freeRamPercent: Int = 0
    private var gridColumnWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ram_activity)

        freeRamPercent = intent.getLongExtra("free_ram", 40).toInt()

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val runningApps = RunningAppsHelper.getRunningAppInfos()
        // A null or empty list ends the popup before any view is wired.
        if (runningApps.isNullOrEmpty()) {
            AppLogger.forTag("Ram").info("后台应用为空，不展示内存弹窗")
            finish()
            return
        }

        val gridView = findViewById<GridView>(R.id.gridview)!!
        // Apps with a null icon are dropped, so 5 apps with 2 null icons give 3 grid cells.
        val appIcons = runningApps.mapNotNull { it.icon }
        if (appIcons.isEmpty()) {
            AppLogger.forTag("Ram").info("后台应用无可用图标，不展示内存弹窗")
            finish()
            return
        }

        // Integer division over four columns: at 1080 px wide and density 3, (1080 − 270) / 4 =
        // 202 px.
        gridColumnWidth = (resources.displayMetrics.widthPixels - DisplayUtil.dpToPx(90.0f)) / 4
        val adapter = AppIconAdapter(this, appIcons)
        gridView.columnWidth = gridColumnWidth
        gridView.adapter = adapter

        initViews()
        trackRamPopupShown()

        // Reached only after both empty checks pass, so only popups that actually show are
        // counted.
        setFinishOnTouchOutside(false)
        val count = AppPrefs.getRamReminderCount() + 1
        AppPrefs.setRamReminderCount(count)
    }

    private fun initViews() {
        bottomLayout = findViewById(R.id.layout_bottom)
        findViewById<ImageView>(R.id.ram_close)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.ram_boost)!!.setOnClickListener(this)
        // The percent_string resource is formatted with freeRamPercent, e.g. 40 when no extra was
        // given.
        findViewById<TextView>(R.id.ram_free)!!.text = getString(R.string.percent_string, freeRamPercent)
    }

    private fun trackRamPopupShown() {
        AnalyticsEvents.logEvent("Money App", "Reminder_RAMReminderPopup_Show")
        AdReporter.report("Reminder_RAMReminderPopup_Show")
        // Stores the show time in milliseconds alongside the analytics events.
        AppPrefs.setRamReminderTime(System.currentTimeMillis())
    }

    private fun boostAndOpenOptimization() {
        AnalyticsEvents.logEvent("Money App", "Reminder_RAMReminderPopup_ClickCoolButton")
        AdReporter.report("Reminder_RAMReminderPopup_ClickCoolButton")
        RamCoolAd.prepare()

        val mainIntent = Intent(this, MainActivity::class.java)
        // Only the OptimizationIntent carries FLAG_ACTIVITY_NEW_TASK, and it is started on top of
        // MainActivity.
        val optimizationIntent = Intent(this, OptimizationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivities(arrayOf(mainIntent, optimizationIntent))
    }

    override fun onClick(v: View) {
        // Only boost does extra work; close and any other clicked view fall through to finish().
        when (v.id) {
            R.id.ram_boost -> boostAndOpenOptimization()
        }
        finish()
    }
}
