/*
 * Keeps a set of started activity class names, adding each on start and removing it on stop, so
 * hasActiveActivities reports whether any tracked activity is still visible. Each resume posts a
 * NavigationBarCheckTask after 50 ms. The task measures the navigation bar height once, stores it
 * in ScreenConfig and sets a flag in preferences so later checks return at once. Because entries
 * are class names, two started instances of one class share a single entry, and the first stop
 * removes it.
 */
package com.jallaren.mobileguard

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jallaren.mobileguard.d.ScreenConfig
import com.jallaren.mobileguard.util.AppContextHolder
import com.jallaren.mobileguard.util.HandlerUtils
import com.jallaren.mobileguard.util.Preferences
import com.jallaren.mobileguard.util.ScreenUtils
import kotlin.math.max

object LifeCycleMonitor : Application.ActivityLifecycleCallbacks {
    /**
     * Class names of started activities; a HashSet collapses repeats of the same class.
     */
    private val activeActivityNames = HashSet<String>()
    private val preferences = Preferences(false)
    /**
     * Read and written through the preferences delegate; once true, checkNavigationBarHeight does
     * nothing.
     */
    private var navigationBarHeightChecked by preferences

    /**
     * Wraps the activity so the check can be queued as a Runnable, holding the activity until it
     * runs.
     */
    private class NavigationBarCheckTask internal constructor(private val activity: Activity) : Runnable {
        override fun run() {
            LifeCycleMonitor.checkNavigationBarHeight(activity)
        }
    }

    private fun checkNavigationBarHeight(activity: Activity?) {
        if (navigationBarHeightChecked) {
            return
        }
        if (activity != null) {
            val screenHeight = ScreenUtils.buildInScreenResolution(activity)
            // Posting to the decor view defers the measurement until layout has run, so
            // measuredHeight is set.
            activity.window.decorView.post {
                val layoutHeight = activity.window.decorView.measuredHeight
                val resources = activity.resources
                val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                var softHeight = 0
                if (id > 0 && hasNavigationBar) {
                    softHeight = resources.getDimensionPixelSize(id)
                }
                // The larger value wins: for example, a screen of 2340, a layout of 2214 and a
                // system dimen of 132 give max(126, 132) = 132.
                ScreenConfig.setNavigationBarHeight(max(screenHeight - layoutHeight, softHeight))
                // Set only inside the posted block, so a resume before it runs can still queue
                // another measurement.
                navigationBarHeightChecked = true
            }
        }
    }

    /**
     * Starts from the system config_showNavigationBar boolean and is false when that resource is
     * absent.
     */
    private val hasNavigationBar: Boolean
        get() {
            var hasNavigationBar = false
            val resources = AppContextHolder.getContext().resources
            val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                hasNavigationBar = resources.getBoolean(id)
            }
            // The system property "qemu.hw.mainkeys" overrides the resource setting when present
            try {
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val m = systemPropertiesClass.getMethod("get", String::class.java)
                val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
                // Any value other than "1" or "0" keeps the resource result.
                if ("1" == navBarOverride) {
                    hasNavigationBar = false
                } else if ("0" == navBarOverride) {
                    hasNavigationBar = true
                }
            } catch (ignored: Exception) {
            }
            return hasNavigationBar
        }

    @JvmStatic
    fun hasActiveActivities(): Boolean {
        return activeActivityNames.isNotEmpty()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        activeActivityNames.remove(activity.javaClass.name)
    }

    override fun onActivityStarted(activity: Activity) {
        activeActivityNames.add(activity.javaClass.name)
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // The delay gives the resumed activity time to attach its window before the check reads
        // it.
        HandlerUtils.postDelayed(NavigationBarCheckTask(activity), 50)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

}
