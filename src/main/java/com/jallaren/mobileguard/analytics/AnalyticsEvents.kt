package com.jallaren.mobileguard.analytics

import com.library.ad.core.AdInfo

/**
 * The app's named analytics events (screens shown, buttons pressed), sent through EventTracker.
 */
object AnalyticsEvents {
    val eventLogger = EventLogger()

    fun log(event: String) = eventLogger.logEvent(event)

    fun logEvent(category: String, action: String, adInfo: AdInfo? = null) =
        EventTracker.sendEvent(null, category, action, 0L, adInfo?.adSource)

    class EventLogger {
        fun logEvent(event: String) = EventTracker.sendEvent(null, "App", event, 0L, null)
    }
}
