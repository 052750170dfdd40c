/*
 * Shows a full-width reminder popup with a grid of icons from the apps that are running now.
 * onCreate marks the popup as shown in MobileGuardSettings, loads the running apps, builds the
 * grid from their non-null icons and wires the close and cool buttons. It then bumps the stored
 * reminder count and logs the show event with a timestamp. The cool button logs a click, calls
 * CoolAdManager.prepare() and opens MainActivity with AnalyseActivity on top. The cool and close
 * buttons both end the popup.
 */
package com.jallaren.mobileguard.hightemperature

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.library.ad.core.AdInfo
import logging.AppLogger
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardSettings
import com.jallaren.mobileguard.ad.interstitial.CoolAdManager
import com.jallaren.mobileguard.analytics.AdReporter
import com.jallaren.mobileguard.analytics.AnalyticsEvents
import com.jallaren.mobileguard.cooling.AnalyseActivity
import com.jallaren.mobileguard.data.AppInfo
import com.jallaren.mobileguard.external.BaseExternalActivity
import com.jallaren.mobileguard.prefs.AppPrefs
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.util.DisplayUtil
import com.jallaren.mobileguard.util.RunningAppsHelper

class HighTemperatureAppActivity : BaseExternalActivity(), View.OnClickListener {
    /**
     * Set once in onCreate before setupGrid runs, since setupGrid reads it and returns early while
     * it is null.
     */
    private var runningApps: ArrayList<AppInfo>? = null
    /**
     * Holds only the non-null icons, in running-app order, and is the list handed to
     * AppIconAdapter.
     */
    private var appIcons: ArrayList<Drawable>? = null
    /**
     * Mirrors the width last given to gridView.columnWidth in setupGrid.
     */
    private var columnWidth: Int = 0
    private var bottomLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.high_temperature_app_activity)

        MobileGuardSettings.setHighTemperatureShown(true)

        // Called after setContentView so the window spans the screen width but only wraps its
        // content in height, giving a popup rather than a full screen.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // The log line below dereferences this with !!, so onCreate only gets past it when the
        // helper returns a list.
        runningApps = RunningAppsHelper.getRunningAppInfos()
        AppLogger.forTag("HighTemp").debug("runningApps size:" + runningApps!!.size)

        setupGrid()

        val closeButton = findViewById<LinearLayout>(R.id.close_button)!!
        val coolButton = findViewById<RelativeLayout>(R.id.high_temperature_btn)!!

        coolButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        bottomLayout = findViewById(R.id.layout_bottom)

        // Taps outside the popup do not dismiss it, so it ends only through the buttons handled in
        // onClick.
        setFinishOnTouchOutside(false)

        // Counts every creation of the popup; a stored 2 becomes 3.
        val count = AppPrefs.getHotAppReminderCount() + 1
        AppPrefs.setHotAppReminderCount(count)

        trackReminderShown()
    }

    private fun trackReminderShown() {
        AnalyticsEvents.logEvent("Money App", "Reminder_HotAppReminderPopup_Show")
        AdReporter.report("Reminder_HotAppReminderPopup_Show")
        AppPrefs.setHotAppReminderTime(System.currentTimeMillis())
    }

    private fun setupGrid() {
        // With a null or empty list the grid gets no adapter and stays blank.
        val apps = runningApps ?: return
        if (apps.isEmpty()) return

        val gridView = findViewById<GridView>(R.id.gridview)!!
        appIcons = ArrayList()

        // Apps whose icon is null are skipped, so the grid can hold fewer icons than
        // runningApps.
        for (app in apps) {
            val drawable = app.icon
            if (drawable != null) {
                appIcons!!.add(drawable)
            }
        }

        val iconCount = appIcons!!.size
        // finish() does not return from this method, so with zero icons the sizing below still
        // runs through the 0 branch.
        if (iconCount == 0) {
            finish()
        }

        // Fewer than two icons use the full available width as a single column
        when (iconCount) {
            0, 1 -> {
                // The grid width is the screen width minus 90dp; at 1080 px and density 3 that is
                // 1080 − 270 = 810 px, used whole here, split into 405 px for two icons and 270 px
                // for three or more.
                val width = resources.displayMetrics.widthPixels - DisplayUtil.dpToPx(90.0f)
                columnWidth = width
                gridView.columnWidth = width
            }
            2 -> {
                val width = (resources.displayMetrics.widthPixels - DisplayUtil.dpToPx(90.0f)) / 2
                columnWidth = width
                gridView.columnWidth = width
            }
            else -> {
                val columns = 3
                val width = (resources.displayMetrics.widthPixels - DisplayUtil.dpToPx(90.0f)) / columns
                columnWidth = width
                gridView.columnWidth = width
            }
        }

        gridView.adapter = AppIconAdapter(this, appIcons!!)
    }

    override fun onClick(v: View) {
        // The cool button reports the click and launches activities before reaching finish(). The
        // close button only finishes. Any other id returns and leaves the popup open.
        when (v.id) {
            R.id.high_temperature_btn -> {
                reportCoolButtonClick()
                openMainAndAnalyse()
            }
            R.id.close_button -> {
                // fall through to finish()
            }
            else -> return
        }
        finish()
    }

    private fun reportCoolButtonClick() {
        AnalyticsEvents.logEvent("Money App", "Reminder_HotAppReminderPopup_ClickCoolButton", null as AdInfo?)
        AdReporter.report("Reminder_HotAppReminderPopup_ClickCoolButton")
    }

    private fun openMainAndAnalyse() {
        // Called before the activities are launched, so it runs before AnalyseActivity starts.
        CoolAdManager.prepare()
        val mainIntent = Intent(this, MainActivity::class.java)
        val analyseIntent = Intent(this, AnalyseActivity::class.java)
        // startActivities stacks the two activities so AnalyseActivity is on top and MainActivity
        // lies beneath it in the back stack.
        startActivities(arrayOf(mainIntent, analyseIntent))
    }
}
