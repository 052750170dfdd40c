/*
 * Shows the detection screen: it fills a banner slot with placement "26", and either shows an
 * interstitial feed ad for placement "5" or preloads ScanRadarRenderer. When showResult is called,
 * it fades the text, resets the animator view and hands off to OptimizationResult2Activity through
 * resultRunnable. With window focus the hand-off is posted after 200 ms; without it, pendingFinish
 * defers it to the next onWindowFocusChanged call. Each view is looked up once and then kept in
 * viewCache.
 */
package com.jallaren.mobileguard.module.detect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.ads.FeedAds
import app.loyalty.AdStatsLogger
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdInfo
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.util.HandlerUtil
import java.util.ArrayList
import placement.AdPlacementView
import util.AdUtils

class DetectActivity : BaseActivity() {

    /**
     * Stores findViewById results keyed by view id; only non-null views are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Set by showResult when the window lacked focus; the next focus change posts the result
     * runnable and clears the flag.
     */
    private var pendingFinish = false

    private val resultRunnable = ResultRunnable()

    /**
     * Attached to the text fade only when the window has focus, so the activity finishes once the
     * fade ends.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detect)

        init()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Runs on any focus change, whether focus is gained or lost, as long as a result is
        // pending.
        if (pendingFinish) {
            HandlerUtil.post(resultRunnable)
            pendingFinish = false
            finish()
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        // Drops a pending delayed result so it cannot start OptimizationResult2Activity after this
        // activity is destroyed.
        HandlerUtil.removeCallbacks(resultRunnable)

        (findCachedView(R.id.detect_animator) as DetectAnimatorView).animate().cancel()
        (findCachedView(R.id.detect_text) as DetectTextView).animate().cancel()

        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back goes through the normal finish and then opens MainActivity.
        startActivity(Intent(this, MainActivity::class.java))
    }

    class InterstitialListener : AdEventListener {

        override fun onAdShow(adInfo: AdInfo, from: Int) {
            // Only events for placement "5" are logged; all others return without logging.
            if ("5" != adInfo.placeId) {
                return
            }
            AdStatsLogger.logAdEvent("Ad_Impressions", "WifiDetectPage_Interstitial_AdShow_", adInfo)
        }

        override fun onAdClick(adInfo: AdInfo, from: Int) {
            if ("5" != adInfo.placeId) {
                return
            }
            AdStatsLogger.logAdEvent("Ad_Clicks", "WifiDetectPage_Interstitial_AdClick_", adInfo)
        }

        override fun onAdClose(adInfo: AdInfo, from: Int) {
            // Preloads whatever the placement, the same step init takes when no interstitial is
            // shown.
            ScanRadarRenderer.preload()
        }
    }

    fun init() {
        val banner = AdPlacementView("26")
        (findCachedView(R.id.detect_banner) as LinearLayout).removeAllViews()
        // A ready banner is shown at once; otherwise a load is started into the same container.
        if (AdPlacementView.isReady("26")) {
            banner.show((findCachedView(R.id.detect_banner) as LinearLayout))
        } else {
            banner.load((findCachedView(R.id.detect_banner) as LinearLayout))
        }

        // The interstitial is skipped when it is not ready or AdUtils reports ad-free, and the
        // preload then runs directly.
        if (AdPlacementView.isReady("5") && !AdUtils.isAdFree()) {
            FeedAds.showFeedAd(this, InterstitialListener())
        } else {
            ScanRadarRenderer.preload()
        }
    }

    /**
     * Returns null and caches nothing when the id is absent, so later calls repeat the lookup.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private inner class ResultRunnable : Runnable {

        fun setData(data: ArrayList<Int>?) {
        }

        override fun run() {
            val intent = Intent(this@DetectActivity, OptimizationResult2Activity::class.java)
            intent.putExtra("type_value", "10")
            startActivity(intent)
            // Zero resource ids turn off the transition animation.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    fun showResult(data: ArrayList<Int>) {
        resultRunnable.setData(data)

        // With window focus the result opens after a short delay, otherwise once focus returns
        val hasFocus = hasWindowFocus()
        (findCachedView(R.id.detect_text) as DetectTextView?)!!
            .animate()
            .alpha(0f)
            .setListener(if (hasFocus) animatorListener else null)
            .start()

        (findCachedView(R.id.detect_animator) as DetectAnimatorView?)!!.resetAnimation()

        if (hasFocus) {
            // Example: with a focused window the text starts fading and the result screen opens
            // about 200 ms later.
            HandlerUtil.postDelayed(resultRunnable, 200)
        } else {
            pendingFinish = true
        }
    }

}
