/*
 * Handles notification clicks without showing any UI of its own: onCreate reads the intent action,
 * runs the matching handler and finishes at once. Each handler logs a click event, may preload an
 * ad, and starts its target screen. Every target except the splash screen gets MainActivity
 * stacked beneath it; the splash case restarts the task instead.
 */
package com.jallaren.mobileguard.notification

import android.content.Intent
import android.os.Bundle
import app.ads.ExitAds
import app.ads.FeedAds
import app.ads.InterstitialAds
import app.loyalty.AdStatsLogger
import com.jallaren.mobileguard.cooling.AnalyseActivity
import com.jallaren.mobileguard.module.detect.DetectActivity
import com.jallaren.mobileguard.optimization.OptimizationActivity
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.ui.SplashScreen
import logging.AppLogger
import logging.LogSink

class NotifyDelegateActivity : BaseActivity() {

    /**
     * Created on first use, which is the action log line.
     */
    private val logger: LogSink by lazy { AppLogger.getLogger("Notification") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleAction()

        // Called after dispatch so this activity never stays on screen, even when the action is
        // unknown.
        finish()
    }


    private fun handleAction() {
        val intent: Intent? = intent
        if (intent == null) {
            return
        }

        logger.log("action = " + intent.action)

        // Unknown or null actions fall through to the empty branch, so only the log line is
        // written.
        when (intent.action) {
            "action_wifi_detect" -> {
                openDetect()
            }

            "action_boost" -> {
                boost()
            }

            "action_cool_down" -> {
                cool()
            }

            "action_start_app" -> {
                openSplash()
            }

            else -> {
                //do nothing
            }
        }
    }

    /**
     * 点击打开应用
     */
    private fun openSplash() {
        AdStatsLogger.logEvent("Notification_ClikcLOGOButton")
        val starter = Intent(this, SplashScreen::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK; combined, they wipe the existing
        // task so the splash screen becomes its root.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(starter) //打开SplashScreen
    }

    /**
     * 点加速通知
     */
    private fun boost() {
        AdStatsLogger.logEvent("Notification_ClikcBoostButton")
        val intent = OptimizationActivity.createIntent(this)
        intent.putExtra("from", "notify")
        // Starting both at once puts MainActivity under the target screen, so pressing back from
        // the target lands on the main screen.
        startActivities(
            arrayOf(
                Intent(this@NotifyDelegateActivity, MainActivity::class.java),
                intent
            )
        )
        ExitAds.preloadExitFallbackAd()
        // Zero ids suppress the transition, so the hand-off from this activity is not visible.
        overridePendingTransition(0, 0)
    }

    /**
     * 点降温通知
     */
    private fun cool() {
        InterstitialAds.preloadNotifyAd()
        AdStatsLogger.logEvent("Notification_ClikcCoolButton")
        val intent = Intent(this, AnalyseActivity::class.java)
        InterstitialAds.preloadNotifyAd()//点击之后预加载广告
        startActivities(
            arrayOf(
                Intent(this@NotifyDelegateActivity, MainActivity::class.java),
                intent
            )
        )
        overridePendingTransition(0, 0)

    }

    /**
     * 点网络安全检测通知
     */
    private fun openDetect() {
        AppLogger.log("startWifiDetect")
        AdStatsLogger.logEvent("Notification_ClikcDetectButton")
        // The preload starts before the activities launch.
        FeedAds.preloadFeedFallbackAd()
        startActivities(
            arrayOf(
                Intent(this@NotifyDelegateActivity, MainActivity::class.java),
                Intent(this@NotifyDelegateActivity, DetectActivity::class.java)
            )
        )
        overridePendingTransition(0, 0)
    }

}
