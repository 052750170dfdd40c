package com.jallaren.mobileguard.module.boost

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.graphics.drawable.DrawableCompat

import app.ads.ResultAds

import eldatro.IgnoredAppLoader

import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.app.widget.BackTitleBar
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity
import com.jallaren.mobileguard.service.AsyncTaskService
import com.jallaren.mobileguard.service.TaskService
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.util.AppUtils
import com.jallaren.mobileguard.util.MainThreadHelper
import com.jallaren.mobileguard.util.UiUtils

import app.prefs.AppSettings

import placement.AdPlacementView

import util.AdUtils

import applog.AppLogger

/**
 * Scan screen. It shows a looping scan line, loads ads, then after a fixed delay moves on to the
 * boost page or the result page. Launches are held back while the window lacks focus.
 */
class BoostScanAnimatorActivity : BaseActivity() {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var scanPulseImage: ImageView
    private lateinit var scanGlowImage: ImageView
    private lateinit var scanLineImage: ImageView
    private lateinit var scanBaseImage: ImageView

    private var scanAnimator: ObjectAnimator? = null

    private var pendingResultLaunch = false
    private var pendingBoostLaunch = false

    private val bannerTask = Runnable { loadBannerAd() }
    private val boostLaunchTask = Runnable { finishScanToBoost() }
    private val resultLaunchTask = Runnable { finishScanToResult() }
    private val scanUpdateListener = ValueAnimator.AnimatorUpdateListener { animation -> onScanAnimationUpdate(animation) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492919)
        initScreen()
    }

    private fun openBoostPage() {
        val intent = Intent(this, BoostActivity::class.java)
        // This branch always adds FLAG_ACTIVITY_NEW_TASK.
        if ((intent as Any) !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        finish()
    }

    private fun openResultPage() {
        val intent = Intent(this, OptimizationResult2Activity::class.java)
        intent.putExtra("type_value", "11")
        // key_data is 0 here because nothing was boosted on this path.
        intent.putExtra("key_data", 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    // More than a minute since the last boost: go on to boosting, else straight to the result
    private fun scheduleNextStep() {
        val lastBoostTime = AppSettings.getLastBoostTime(this)
        val elapsed = System.currentTimeMillis() - lastBoostTime
        if (elapsed > 60_000L) {
            // The boost path is checked at 3 s. With no apps found it adds 2 s and goes to the
            // result page, 5 s in total.
            MainThreadHelper.postDelayed(boostLaunchTask, 3000L)
        } else {
            MainThreadHelper.postDelayed(resultLaunchTask, 4000L)
        }
    }

    private fun finishScanToResult() {
        scanAnimator?.let {
            it.cancel()
            scanAnimator = null
        }
        scanLineImage.clearAnimation()
        // A launch while another window has focus is kept as a flag and fired from
        // onWindowFocusChanged.
        if (hasWindowFocus()) {
            openResultPage()
        } else {
            pendingResultLaunch = true
        }
    }

    private fun finishScanToBoost() {
        val apps = IgnoredAppLoader.getInstance().appList
        AppLogger.logAppCount(apps.size)
        if (apps.isEmpty()) {
            // With an empty list the scan keeps running until the result step.
            MainThreadHelper.postDelayed(resultLaunchTask, 2000L)
            return
        }
        val focused = hasWindowFocus()
        scanAnimator?.let {
            it.cancel()
            scanAnimator = null
        }
        scanLineImage.clearAnimation()
        if (focused) {
            openBoostPage()
        } else {
            pendingBoostLaunch = true
        }
    }

    private fun init() {
        scanPulseImage = findViewById(R.id.scan_pulse)!!
        scanLineImage = findViewById(R.id.scan_line)!!
        scanGlowImage = findViewById(R.id.scan_glow)!!
        scanBaseImage = findViewById(R.id.scan_base_line)!!
        findViewCached<BackTitleBar>(R.id.title_bar).apply {
            setTitle(2131755554)
            setBackgroundColor(Color.TRANSPARENT)
            val icon = UiUtils.getTintedIcon().mutate()
            navigationIcon = DrawableCompat.wrap(icon).also {
                DrawableCompat.setTint(it, Color.WHITE)
            }
            setNavigationOnClickListener { onBackClicked(it) }
        }
    }

    private fun restartScanAnimation() {
        if (scanAnimator == null) {
            startScanAnimation()
        }
    }

    private fun onBackClicked(view: View?) {
        finish()
    }

    private fun onScanDelayed() {
        restartScanAnimation()
    }

    private fun onScanAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        // The glow and pulse track the scan line, offset upward by AppUtils.toPx(6).
        val offset = value - AppUtils.toPx(6.0f)
        scanGlowImage.translationY = offset
        scanPulseImage.translationY = offset
    }

    private fun scheduleBannerLoad() {
        MainThreadHelper.postDelayed(bannerTask, 500L)
    }

    private fun loadBannerAd() {
        val args = Bundle().apply {
            putBoolean("key_from_shortcut", false)
        }
        TaskService.startTask("action_load_boost_result_ad", args)
        // The result-ad task is started even when ads are off. The banner and interstitial below
        // are not.
        if (!AdUtils.isAdFree()) {
            val adView = AdPlacementView("27")
            findViewCached<LinearLayout>(R.id.wifi_fast_banner).removeAllViews()
            if (AdPlacementView.isPlacementEnabled("27")) {
                adView.showAd(findViewCached<LinearLayout>(R.id.wifi_fast_banner))
            } else {
                adView.loadAd(findViewCached<LinearLayout>(R.id.wifi_fast_banner))
            }
            val apps = IgnoredAppLoader.getInstance().appList
            // The interstitial is only preloaded when apps exist, because only then is the boost
            // page, which shows it, reached.
            if (apps.size > 0) {
                ResultAds.loadResultAd()
            }
        }
    }

    private fun startScanAnimation() {
        // Called from both the 500 ms delayed start and every focus change, so the guard stops a
        // second animator from starting.
        if (scanAnimator != null) return
        // measuredHeight is only valid after layout, which is why the animation starts from the
        // focus change or a delayed post and not from onCreate.
        val endY = -scanBaseImage.measuredHeight.toFloat() - AppUtils.toPx(50.0f)
        // Each cycle moves up to endY and back to 0 over 1800 ms. REVERSE then plays the same
        // round trip backwards, forever.
        scanAnimator = ObjectAnimator.ofFloat(scanLineImage, "translationY", 0f, endY, 0f).apply {
            interpolator = AccelerateInterpolator()
            addUpdateListener(scanUpdateListener)
            duration = 1800L
            startDelay = 100L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    override fun onDestroy() {
        scanAnimator?.let {
            it.cancel()
            scanAnimator = null
        }
        scanLineImage.clearAnimation()
        MainThreadHelper.cancel(boostLaunchTask)
        MainThreadHelper.cancel(resultLaunchTask)
        MainThreadHelper.cancel(bannerTask)
        super.onDestroy()
    }

    override fun onStop() {
        // Clearing the field lets the next focus change build a fresh animator.
        scanAnimator?.let {
            it.cancel()
            scanAnimator = null
        }
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Pending launches fire on the next focus change, whether focus was gained or lost.
        startScanAnimation()
        // Launches postponed while the window had no focus
        if (pendingResultLaunch) {
            pendingResultLaunch = false
            openResultPage()
        }
        if (pendingBoostLaunch) {
            pendingBoostLaunch = false
            openBoostPage()
        }
    }

    fun initScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        init()
        // Fills IgnoredAppLoader's list, which the banner step and the boost step read.
        AsyncTaskService.startTask("action_load_network_app_info_list")
        scheduleBannerLoad()
        // This delayed restart is not cancelled in onDestroy.
        MainThreadHelper.postDelayed({ onScanDelayed() }, 500L)
        scheduleNextStep()
    }

    // Looks a view up once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
