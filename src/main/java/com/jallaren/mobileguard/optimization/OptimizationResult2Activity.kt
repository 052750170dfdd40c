/*
 * Shows the result screen after a feature finishes, chosen by the "type_value" intent extra.
 * onCreate picks one of three layouts depending on whether an ad is cached for that placement and
 * on its source, then fills the title, icon and description for the type. Unless the user is
 * ad-free, it attaches the cached placement ad and may show the exit ad for placement "2". The two
 * listener classes log ad clicks and impressions. Only AdEventListener calls back into the
 * activity, through onAdShown and onAdClicked.
 */
package com.jallaren.mobileguard.optimization

import android.os.Bundle
import android.text.Html
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.library.ad.core.AdCallback
import com.library.ad.core.AdInfo
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.ui.BaseActivity

import util.AdUtils
import app.loyalty.AdStatsLogger
import app.loyalty.trackClicks
import app.ads.ExitAds
import logging.AppLogger
import placement.AdPlacementView
import app.prefs.AppSettings
import stats.StatsReporter
import app.settings.optimizedTime

class OptimizationResult2Activity : BaseActivity() {
    /**
     * Every branch of the when in onCreate sets these three fields, because the else branch covers
     * unmatched and null types. They are read right after that when.
     */
    private var titleRes = 0
    private var iconRes = 0
    private var descriptionText: String? = null
    /**
     * An inner instance, so it can call this activity's private onAdShown and onAdClicked.
     */
    private val adListener = AdEventListener()

    private fun showFacebookAd() {
    }

    /**
     * 关闭页面
     */
    private fun closePage(view: View) {
        finish()
    }

    private fun onAdClicked(info: AdInfo) {
        // The default matches "7", so an unlisted placeId such as "3" is still logged under the
        // optimize label. For example, "9" selects the Cooler label.
        var label = "OptimizeResultPage_Native_AdClick_"
        when (info.placeId) {
            "7" -> label = "OptimizeResultPage_Native_AdClick_"
            "8" -> label = "CleanUPResultPage_Native_AdClick_"
            "9" -> label = "CoolerResultPage_Native_AdClick_"
            "10" -> label = "WifiDetectPage_Native_AdClick_"
            "11" -> label = "WifiBoostPage_Native_AdClick_"
        }
        AdStatsLogger.log("Ad_Clicks", label, info)
    }

    private fun onAdShown(info: AdInfo) {
        // An ad from any source other than "FB" makes scrollView visible. The `!!` throws if the
        // current layout has no scrollView.
        if (info.adSource == "FB") {
            showFacebookAd()
        } else {
            findViewById<View>(R.id.scrollView)!!.setVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The counter only grows while it is below 2. So 0 becomes 1 and 1 becomes 2, then it
        // stays at 2.
        val optimizeTime = optimizedTime
        if (optimizeTime < 2) {
            optimizedTime = optimizeTime + 1
        }

        // This is null when the extra is missing. A null type falls to the else branch of the when
        // below.
        val optValue = intent?.getStringExtra("type_value")

        // setContentView must run before any findViewById call below. A cached "FB" ad and any
        // other cached ad both set hasCachedAd to true and differ only in the layout they use.
        var hasCachedAd = AdPlacementView.hasAd(optValue)
        if (hasCachedAd) {
            val ad = AdPlacementView.getAd(optValue)
            hasCachedAd = if (ad.source == "FB") {
                AppLogger.logInfo("$optValue 有fb广告，展示fb广告页面")
                setContentView(R.layout.optimiazation4_result_page)
                true
            } else {
                setContentView(R.layout.common_optimization_result_ad)
                true
            }
        } else {
            setContentView(R.layout.common_optimization_result)
            hasCachedAd = false
        }
        AppLogger.logInfo(optValue + " 广告缓存状态为" + hasCachedAd)

        // With the `!!` calls, each of the three layouts must contain result_close, title, icon
        // and description, or onCreate throws.
        findViewById<View>(R.id.result_close)!!.setOnClickListener { view -> closePage(view) }

        when (optValue) {
            "7" -> {
                // Only types "7", "9" and the default record the current time, in epoch seconds.
                AppSettings.setOptimizeTime(System.currentTimeMillis() / 1000)
                titleRes = R.string.menu_optization
                iconRes = R.drawable.optimize_end
                descriptionText = getString(R.string.optimize_soon2)
            }
            "8" -> {
                titleRes = R.string.clean_title_home
                iconRes = R.drawable.clean_end
                // A size of 0 or less uses the generic clean tip. Spaces are removed from the
                // formatted size, so "12 MB" becomes "12MB".
                val size = intent.getLongExtra("all_size", 0)
                descriptionText = if (size > 0) {
                    val sizeStr = Formatter.formatFileSize(this, size).replace(" ", "")
                    buildString {
                        append(Html.fromHtml("<font color='#ffffff'>" + sizeStr + "</font>"))
                        append(" ")
                        append(getString(R.string.clean_clean_up_memory_tips))
                    }
                } else {
                    getString(R.string.result_clean_tip)
                }
            }
            "9" -> {
                AppSettings.setOptimizeTime(System.currentTimeMillis() / 1000)
                titleRes = R.string.cooler_title_accelate
                iconRes = R.drawable.cooler_end
                descriptionText = getString(R.string.result_cooler_tip)
            }
            "10" -> {
                titleRes = R.string.wifi_detection
                iconRes = R.drawable.wifi_detect_end
                descriptionText = getString(R.string.optimize_wifi_end_tip)
            }
            "11" -> {
                titleRes = R.string.wifi_speed_up
                iconRes = R.drawable.wifi_speed_end
                val wifiNum = intent.getIntExtra("key_data", 0)
                // The count picks the text: 0 or less gives the generic text, 1 the singular
                // format, and 2 or more the plural format. Only a positive count triggers
                // StatsReporter.report().
                if (wifiNum <= 0) {
                    descriptionText = getString(R.string.wifi_speed_up_end)
                } else {
                    descriptionText = if (wifiNum == 1)
                        getString(R.string.wifi_speed_up_end_connected, wifiNum.toString())
                    else
                        getString(R.string.wifi_speed_up_end_connected_more, wifiNum.toString())

                    StatsReporter.report()
                }
            }
            else -> {
                AppSettings.setOptimizeTime(System.currentTimeMillis() / 1000)
                titleRes = R.string.menu_optization
                iconRes = R.drawable.optimize_end
                descriptionText = getString(R.string.optimize_soon2)
            }
        }

        findViewById<TextView>(R.id.title)!!.setText(titleRes)
        findViewById<ImageView>(R.id.icon)!!.setImageResource(iconRes)
        val descriptionView = findViewById<TextView>(R.id.description)!!
        descriptionView.text = descriptionText
        // This is looked up without `!!`, so it may be null when it is passed to attachTo.
        val group = findViewById<ViewGroup>(R.id.banner_anchor)

        val enableAd = !AdUtils.isAdFree()

        if (enableAd) {
            if (hasCachedAd) {
                // The placement view uses the same type as its placement id. adListener is
                // registered through trackClicks before the view is attached to banner_anchor.
                AdPlacementView(optValue).apply {
                    trackClicks(adListener).attachTo(group)
                }
            }
            // This check is independent of hasCachedAd. The exit ad shows whenever placement "2"
            // has an ad.
            if (AdPlacementView.hasAd("2")) {
                ExitAds.showExitAd(this, InterstitialAdListener())
            }
        }
    }

    /**
     * This nested class holds no activity reference. It logs only events whose placeId is "2".
     */
    private class InterstitialAdListener : AdCallback() {
        override fun onAdClick(adInfo: AdInfo, position: Int) {
            if ("2" != adInfo.placeId) {
                return
            }
            AdStatsLogger.log("Ad_Clicks", "OptimizeResultPage_Interstitial_AdClick_", adInfo)
        }

        override fun onAdClosed(adInfo: AdInfo, position: Int) {
        }

        override fun onAdShow(adInfo: AdInfo, position: Int) {
            if ("2" != adInfo.placeId) {
                return
            }
            AdStatsLogger.log("Ad_Impressions", "OptimizeResultPage_Interstitial_AdShow_", adInfo)
        }
    }

    /**
     * A null info is still written to the error log, but the activity is not called.
     */
    private inner class AdEventListener : AdCallback() {
        override fun onAdShow(info: AdInfo?, position: Int) {
            AppLogger.logError("结果页展示的广告类型为:" + info?.adSource)
            if (info != null) {
                onAdShown(info)
            }
        }

        override fun onAdClick(info: AdInfo?, position: Int) {
            if (info != null) {
                onAdClicked(info)
            }
        }

        override fun onAdClosed(info: AdInfo?, position: Int) {
        }
    }
}
