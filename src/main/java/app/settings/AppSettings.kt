/*
 * Exposes app-wide settings as top-level properties, and Java code sees them as static members of
 * AppSettings. Each property delegates its reads, and for var properties its writes, to a private
 * preference holder built from a default value.
 */
@file:JvmName("AppSettings")

package app.settings

import com.jallaren.mobileguard.util.Preferences
import com.jallaren.mobileguard.util.SnakeCasePreference

/**
 * Each default value fixes the property's type, so false makes isInitIcons a Boolean.
 */
private val initIconsPref = Preferences(false)
var isInitIcons by initIconsPref

/**
 * The 0L default makes these time values Long, while 0 gives Int counters such as
 * highWarnShowTimesToday.
 */
private val highWarnTimePref = Preferences(0L)
var highWarnTime by highWarnTimePref

private val highWarnLastShowDayPref = Preferences(0L)
var highWarnLastShowDay by highWarnLastShowDayPref

private val uninstallShowTimePref = Preferences(0L)
var uninstallShowTime by uninstallShowTimePref

private val heatThresholdsPref = Preferences(35)
var heatThresholds by heatThresholdsPref

private val highWarnShowTimesTodayPref = Preferences(0)
var highWarnShowTimesToday by highWarnShowTimesTodayPref

private val navigationBarHeightPref = Preferences(0)
var navigationBarHeight by navigationBarHeightPref

private val uninstallReminderPref = Preferences(true)
var uninstallReminder by uninstallReminderPref

private val temperatureUnitPref = Preferences(true)
var temperatureUnit by temperatureUnitPref

private val temperatureReminderPref = Preferences(true)
var temperatureReminder by temperatureReminderPref

private val hasShowCallerDialogPref = Preferences(false)
var hasShowCallerDialog by hasShowCallerDialogPref

private val callingReminderPref = Preferences(true)
var callingReminder by callingReminderPref

private val wifiReminderPref = Preferences(true)
var wifiReminder by wifiReminderPref

private val optimizedTimePref = Preferences(0)
var optimizedTime by optimizedTimePref

private val uriTreePref = Preferences("")
var uriTree by uriTreePref

/**
 * These are declared with val, so they are read-only and their holder only needs to support reads.
 */
private val amAppIdHolder = SnakeCasePreference("ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
val amAppId by amAppIdHolder

private val phoneReminderHolder = SnakeCasePreference(true)
val phoneReminder by phoneReminderHolder
