/*
 * Lifecycle callbacks that record which activity classes are started and measure the
 * navigation-bar height once. Each resume stores the current activity and, 50 ms later, posts a
 * measurement onto the decor view. The stored height is the larger of decor height minus screen
 * height and the framework dimen. It is written to navigationBarHeight along with a
 * Preferences-backed flag that makes later resumes return early.
 */
package app.navbar

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import app.AppContextHolder
import app.settings.navigationBarHeight
import com.jallaren.mobileguard.util.HandlerUtil
import com.jallaren.mobileguard.util.Preferences
import com.jallaren.mobileguard.util.UiUtils
import com.jallaren.mobileguard.util.getApp

object NavBarHeight : Application.ActivityLifecycleCallbacks {
    /**
     * Tracks recently started activities. Initialized when an activity starts
     * and deinitialized when an activity stops.
     */
    private val startedActivityNames = HashSet<String>()
    /**
     * Once true, updateNavBarHeight returns immediately, so no further measurement runs while the
     * flag stays set.
     */
    private var navigationBarHeightChecked: Boolean by Preferences(false)

    /**
     * Starts from the framework bool config_showNavigationBar, or false if that resource is
     * absent. The qemu.hw.mainkeys system property, read by reflection, then overrides it: "1"
     * means no bar, "0" means a bar, and null or any other value keeps the resource result.
     * Reflection exceptions are swallowed.
     */
    private fun hasNavigationBar(): Boolean {
        val context = getApp()
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNav = if (id > 0) context.resources.getBoolean(id) else false
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = method.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as? String
            when (navBarOverride ?: return hasNav) {
                "1" -> hasNav = false
                "0" -> hasNav = true
            }
        } catch (e: Exception) {
        }

        return hasNav
    }

    private fun updateNavBarHeight(activity: Activity?) {
        if (navigationBarHeightChecked) {
            return
        } else if (activity != null) {
            val screenHeight = UiUtils.getScreenHeight(activity)
            val decorView = activity.window.decorView
            // Screen height is read now, and the measurement runs later from the decor view's
            // message queue.
            decorView.post { applyNavBarHeight(decorView, screenHeight, activity) }
        }
    }

    private fun applyNavBarHeight(decorView: View, screenHeight: Int, activity: Activity) {
        // Example: a 2340 px decor and a 2214 px screen give 126; a resource height of 132 is
        // larger, so 132 is stored. The resource value is never negative, so the result is not
        // either.
        val navBarHeightInContent = decorView.measuredHeight - screenHeight
        val navBarHeightInResource = computeNavBarHeight(activity)

        // Keep the larger of the measured and the resource-defined height.
        val navBarHeight = Math.max(navBarHeightInContent, navBarHeightInResource)
        navigationBarHeight = navBarHeight
        navigationBarHeightChecked = true
    }

    private fun computeNavBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Returns 0 when the dimen is missing or hasNavigationBar reports no bar.
        return if (id > 0 && hasNavigationBar()) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun hasStartedActivity(): Boolean = startedActivityNames.isNotEmpty()

    /** The measured navigation-bar height in pixels, 0 until it has been measured. */
    @JvmStatic
    fun getSize(): Int = navigationBarHeight

    override fun onActivityResumed(activity: Activity) {
        AppContextHolder.setCurrentActivity(activity)
        HandlerUtil.postDelayed(Runnable { updateNavBarHeightLater(activity) }, 50)
    }

    override fun onActivityStarted(activity: Activity) {
        // Entries are keyed by class name, so two started instances of one class share an entry
        // and the first stop removes it.
        startedActivityNames.add(activity.javaClass.name)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityNames.remove(activity.javaClass.name)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppContextHolder.clearCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    private fun updateNavBarHeightLater(activity: Activity) {
        updateNavBarHeight(activity)
    }
}
