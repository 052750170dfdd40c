package com.jallaren.mobileguard.module.boost

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import util.AdUtils
import placement.AdPlacementView
import app.loyalty.AdStatsLogger
import app.ads.ResultAds
import app.ui.SettingsPrefs

import eldatro.IgnoredAppLoader
import eldatro.IgnoredAppStore

import com.library.ad.core.AdEventListener
import com.library.ad.core.AdInfo
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.app.widget.BackTitleBar
import com.jallaren.mobileguard.data.AppInfo
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.util.AccessibilityUtils
import com.jallaren.mobileguard.util.MainThreadHelper
import com.jallaren.mobileguard.util.SpannableTextUtils
import com.jallaren.mobileguard.util.SystemUtil
import com.jallaren.mobileguard.util.UiUtils

import booster.BoostAppAdapter

import java.util.Random

/**
 * Boost screen. Kills the selected apps' background processes and plays a timed animation: 800 ms
 * glow, 800 ms grid fade, 800 ms rocket launch. It then opens the result page and finishes.
 */
class BoostActivity : BaseActivity() {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var appAdapter: BoostAppAdapter? = null

    /**
     * Cleared by checkAndStart so that a second tap, or a second ad close, cannot start another
     * boost.
     */
    private var isReady = true

    private val openResultTask = Runnable { openResultPage() }
    private val fadeOutTask = Runnable { fadeOutGrid() }
    private val rocketTakeoffTask = Runnable { launchRocket() }
    private fun onGridItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (appAdapter == null) {
            return
        }
        appAdapter?.run {
            val item = getAppAt(position)
            setItemSelected(position, item.isChecked)
            updateNetworkText()
        }
    }

    private fun checkAndStart() {
        // API 16..23 with an enabled accessibility service lets the service do the boosting
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.M
            && !SystemUtil.isBoostDisabled()
        ) {
            // On this path no animation plays: the selected apps are handed to IgnoredAppStore and
            // the screen closes.
            if (SettingsPrefs.isBoosterEnabled() && AccessibilityUtils.isAccessibilityEnabled(this)) {
                IgnoredAppStore.getInstance().setAppList(appAdapter?.getSelectedApps())
                finish()
            } else {
                playBoostAnimation()
            }
        } else {
            playBoostAnimation()
        }
        // Set on every branch, including the one that has already called finish().
        isReady = false
    }

    private fun openResultPage() {
        startResultActivity()
    }

    private fun assignAppLevels(apps: ArrayList<AppInfo>) {
        val appCount = apps.size
        val appCountText = appCount.toString()
        // The string depends only on whether exactly one app was found.
        val messageResId =
            if (appCount == 1) 2131755164 else 2131755165
        val message = getString(messageResId, appCountText)
        findViewCached<TextView>(R.id.content_devices).text = (
            SpannableTextUtils.highlightColorBold(
            appCountText,
            message,
            -15634461,
            false
        )
        )

        when {
            // A single app always gets level 5.
            appCount == 1 -> {
                apps[0].setPosition(5)
            }

            appCount > 1 && appCount <= 15 -> {
                val random = Random()
                var i = 0
                while (i < appCount) {
                    if (i == 0) {
                        // The first app always gets level 5; the rest get a level from 1 to 3.
                        apps[i].setPosition(5)
                    } else {
                        apps[i].setPosition(random.nextInt(android.R.attr.max) % 3 + 1)
                    }
                    i++
                }
            }

            appCount > 15 -> {
                // Spread 50 levels over all apps, the first ones get the remainder
                val extra = 50 % appCount
                val extraLevel = (50 - extra) / appCount
                for (i in 0 until appCount) {
                    if (i < extra) {
                        apps[i].setPosition(extraLevel + 1)
                    } else {
                        apps[i].setPosition(extraLevel)
                    }
                }
            }
        }
    }

    private fun playBoostAnimation() {
        // Kill requests go out before the animation starts, so they do not wait on its timing.
        appAdapter?.getSelectedApps()?.let { selectedApps ->
            killProcesses(selectedApps)
        }

        findViewCached<ImageView>(R.id.booster_light_black).animate().alpha(0f)
            .setDuration(600L)
            .start()

        findViewCached<ImageView>(R.id.booster_light_gray).animate().alpha(1f)
            .setDuration(800L)
            .start()

        findViewCached<ImageView>(R.id.booster_rocket).animate().scaleX(1.2f).scaleY(1.2f)
            .setDuration(800L)
            .start()

        // Starts the grid fade as the 800 ms glow and scale animations end.
        MainThreadHelper.postDelayed(fadeOutTask, 800L)
    }

    private fun startResultActivity() {
        val intent = Intent(this, OptimizationResult2Activity::class.java)
        // Same type and extra keys as the scan screen's result launch. Here key_data carries the
        // number of selected apps.
        intent.putExtra("type_value", "11")
        intent.putExtra("key_data", appAdapter?.getSelectedApps()?.size)
        startActivity(intent)
        // No transition, so the result page replaces the rocket frame at once.
        overridePendingTransition(0, 0)
        // Finishing keeps Back on the result page from returning to this screen.
        finish()
    }

    private fun updateNetworkText() {
        // Re-run after each grid click and on resume, so the text follows the adapter's current
        // boostPercent.
        val percent = "${appAdapter?.boostPercent}%"
        val networkUse = getString(2131755282, percent)
        findViewCached<TextView>(R.id.network_use_text).text = SpannableTextUtils.highlightStyled(
            percent,
            networkUse,
            Color.WHITE,
            1.4f,
            true
        )
    }

    private fun fadeOutGrid() {
        findViewCached<ImageView>(R.id.booster_light_gray).animate().scaleX(0f).scaleY(0f)
            .setDuration(500L)
            .start()

        findViewCached<ImageView>(R.id.booster_rocket).animate().alpha(0.7f).scaleX(1.1f)
            .scaleY(1.1f)
            .setDuration(500L)
            .start()

        val gridLocation = IntArray(2)
        findViewCached<GridView>(R.id.listview).getLocationOnScreen(gridLocation)
        val gridY = gridLocation[1]

        val rocketLocation = IntArray(2)
        findViewCached<FrameLayout>(R.id.boost_framelayout).getLocationOnScreen(rocketLocation)

        // The vertical distance from the grid's top to the rocket frame's top. Moving by it makes
        // the grid shrink into the rocket.
        val translationY = rocketLocation[1] - gridY
        findViewCached<GridView>(R.id.listview).animate().translationY(translationY.toFloat())
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(500L)
            .start()
        // The background and top bar fade only after the 500 ms grid animation has finished.
        findViewCached<FrameLayout>(R.id.bg_frame_layout).animate().alpha(0f).setDuration(400L)
            .setStartDelay(500L)
            .start()
        findViewCached<LinearLayout>(R.id.top_layout).animate().alpha(0f).setDuration(400L)
            .setStartDelay(500L)
            .start()
        // Lets the 500 ms fade finish before the rocket takes off.
        MainThreadHelper.postDelayed(rocketTakeoffTask, 800L)
    }

    private fun launchRocket() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        findViewCached<ImageView>(R.id.booster_rocket).animate().alpha(0.3f).setDuration(200L)
            .start()
        // Integer math: a 1920 px tall display gives 1920 / 3 * 2 = 1280 px upward.
        findViewCached<FrameLayout>(R.id.boost_framelayout).animate()
            .translationY((-metrics.heightPixels / 3 * 2).toFloat())
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(550L)
            .setStartDelay(100L)
            .start()
        // The result page opens 800 ms later, after the 100 ms delay plus 550 ms flight.
        MainThreadHelper.postDelayed(openResultTask, 800L)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onBoostClicked(view: View) {
        startBoost()
    }

    private fun killProcesses(appList: ArrayList<AppInfo>) {
        // An empty list issues no kill requests.
        if (appList.size > 0) {
            val size = appList.size
            for (i in 0 until size) {
                val info = appList[i]
                val manager =
                    getSystemService(ACTIVITY_SERVICE) as ActivityManager
                // killBackgroundProcesses only affects processes in the background and needs the
                // KILL_BACKGROUND_PROCESSES permission.
                manager.killBackgroundProcesses(info.packageName)
            }
        }
    }

    private fun setupItemClick() {
        findViewCached<GridView>(R.id.listview).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, pos, id ->
                onGridItemClick(
                    parent,
                    view,
                    pos,
                    id
                )
            }
    }

    fun startBoost() {
        if (!isReady) return
        val selectedApps = appAdapter?.getSelectedApps()
        // Nothing selected, nothing to boost
        if (selectedApps != null) if (selectedApps.size <= 0) return
        // With the interstitial, the boost waits until the ad is closed. Ad events are logged only
        // for placement "6".
        if (AdPlacementView.isPlacementEnabled("6") && !AdUtils.isAdFree()) {
            ResultAds.showResultAd(object : AdEventListener {
                override fun onAdClosed(adInfo: AdInfo, error: Int) {
                    checkAndStart()
                }

                override fun onAdShown(adInfo: AdInfo, error: Int) {
                    if ("6" != adInfo.placeId) return
                    AdStatsLogger.logAdEvent(
                        "Ad_Impressions",
                        "WifiBoostPage_Interstitial_AdShow_",
                        adInfo
                    )
                }

                override fun onAdClicked(adInfo: AdInfo, error: Int) {
                    if ("6" != adInfo.placeId) return
                    AdStatsLogger.logAdEvent(
                        "Ad_Clicks",
                        "WifiBoostPage_Interstitial_AdClick_",
                        adInfo
                    )
                }
            })
        } else {
            checkAndStart()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492896)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        updateNetworkText()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewCached<ImageView>(R.id.booster_rocket).animate().cancel()
        findViewCached<FrameLayout>(R.id.boost_framelayout).animate().cancel()
        findViewCached<FrameLayout>(R.id.bg_frame_layout).animate().cancel()
        findViewCached<LinearLayout>(R.id.top_layout).animate().cancel()
        findViewCached<ImageView>(R.id.booster_light_black).animate().cancel()
        findViewCached<ImageView>(R.id.booster_light_gray).animate().cancel()
        // Pending steps are removed so none of them runs on a destroyed activity or opens the
        // result page after this screen has gone.
        MainThreadHelper.cancel(rocketTakeoffTask)
        MainThreadHelper.cancel(fadeOutTask)
        MainThreadHelper.cancel(openResultTask)
    }

    fun initViews() {
        findViewCached<BackTitleBar>(R.id.title_bar).apply {
            setTitle(2131755554)
            setBackgroundColor(0)
            val icon = UiUtils.getTintedIcon().mutate()
            navigationIcon = DrawableCompat.wrap(icon).also {
                DrawableCompat.setTint(it, Color.WHITE)
            }
            setNavigationOnClickListener { onBackClicked(it) }
        }
        val apps: ArrayList<AppInfo> = IgnoredAppLoader.getInstance().appList
        appAdapter = BoostAppAdapter()
        findViewCached<GridView>(R.id.listview).adapter = appAdapter
        appAdapter?.items = apps
        setupItemClick()
        assignAppLevels(apps)
        findViewCached<View>(R.id.boost_btn).setOnClickListener { onBoostClicked(it) }
    }

    // Looks a view up once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        // Misses are not stored, so an id that is not found yet is looked up again on the next
        // call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
