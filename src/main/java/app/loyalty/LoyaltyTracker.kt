/*
 * Counts ad clicks toward a one-time loyalty mark. trackClicks wraps a placement's listener and
 * forwards every event. On the first click per wrapper, it compares the remote-config thresholds
 * with click and install-time state held through Preferences. Once usefulClickTimes reaches
 * loyalTimes, localLoyalRecorded becomes true and later clicks skip counting.
 */
@file:JvmName("LoyaltyTracker")

package app.loyalty

import android.text.format.DateUtils
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdInfo
import com.jallaren.mobileguard.util.Preferences
import config.AppConfig
import logging.AppLogger
import placement.AdPlacementView

// Simple Loyalty Tracker
var installTime: Long by Preferences(0L)

var localLoyalRecorded: Boolean by Preferences(false)

var usefulClickTimes: Int by Preferences(0)

val now: Long
    get() {
        return systemTimeMillis()
    }

val loyalDayNums: Int
    get() {
        val appConfig = AppConfig.getInstance()
        return appConfig.getInt("loyal_day_nums", 3)
    }

val loyalTimes: Int
    get() {
        val appConfig = AppConfig.getInstance()
        return appConfig.getInt("loyal_times", 10)
    }

val loyalRecord: Boolean
    get() {
        val appConfig = AppConfig.getInstance()
        return appConfig.getBoolean("loyal_record", true)
    }

/**
 * The value is split without trimming, so "7,2" gives ["7","2"] but "7, 2" gives " 2", which never
 * matches a place id.
 */
val placeIds: List<String>
    get() {
        val appConfig = AppConfig.getInstance()
        val placeIdRecord = appConfig.getValue("place_id_record", "7,2")
        return placeIdRecord.split(",").toList()
    }


private fun systemTimeMillis(): Long {
    return System.currentTimeMillis()
}


fun AdPlacementView.trackClicks(
    listener: AdEventListener?,
): AdPlacementView {

    adContainer(object : AdEventListener {
        // There is one flag per wrapper, so each trackClicks call counts at most one click; the
        // flag is set even when that click fails the checks.
        private var tracked = false

        override fun onAdClosed(adInfo: AdInfo?, bag: Int) {
            listener?.onAdClosed(adInfo, bag)
        }

        override fun onAdShown(adInfo: AdInfo?, bag: Int) {
            listener?.onAdShown(adInfo, bag)
        }

        // Synchronized on the wrapper so that two concurrent clicks cannot both pass the tracked
        // check.
        @Synchronized
        override fun onAdClick(adInfo: AdInfo?, bag: Int) {
            // The click is forwarded before any early return, so the caller's listener sees every
            // click.
            listener?.onAdClick(adInfo, bag)

            if (tracked || localLoyalRecorded || !loyalRecord) {
                return
            }

            tracked = true
            AppLogger.tag("apps_flyer_event").log("${usefulClickTimes}-${loyalTimes}")

            val contains = placeIds.contains(adInfo?.placeId)
            val clicks = usefulClickTimes < loyalTimes
            // The product is Long; with the default 3 days the window is 3 × 86,400,000 =
            // 259,200,000 ms after installTime.
            val times = now - installTime < loyalDayNums * DateUtils.DAY_IN_MILLIS
            AppLogger.tag("apps_flyer_event").log("是否满足状态 contains = $contains, clicks = $clicks, times = $times")

            if (contains && clicks && times) {
                usefulClickTimes += 1

                AppLogger.tag("apps_flyer_event").log("""
                    增加一次对${adInfo?.placeId}的有效点击，总有效点击次数为$usefulClickTimes
                    """.trimIndent())

                // With the default of 10, the tenth counted click sets the flag, and every wrapper
                // then returns early.
                if (usefulClickTimes >= loyalTimes) {
                    localLoyalRecorded = true
                }
            }
        }
    })

    return this
}
