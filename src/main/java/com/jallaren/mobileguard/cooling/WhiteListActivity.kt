package com.jallaren.mobileguard.cooling

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.data.NqApplication
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.RippleView
import com.jallaren.mobileguard.util.ActionThrottle
import com.jallaren.mobileguard.util.AppLog
import com.jallaren.mobileguard.util.HandlerUtil
import com.safedk.android.utils.Logger
import app.launcher.LaunchableApps
import app.prefs.AppSettings
import java.util.LinkedHashMap
import kotlin.concurrent.thread

class WhiteListActivity : BaseActivity() {
    /**
     * This maps a view id to its view, filled lazily by findViewCached.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun onClick(v: View) {
        if (ActionThrottle.isRecentTap()) return
        when (v.id) {
            R.id.app_list_BtBack -> {
                // The back button saves the result the same way the system back key does.
                saveResult()
                finish()
            }
            R.id.app_list_BtDirect -> {
                // The height is captured at tap time. The slide-out offsets and the check in
                // setupAdapter both depend on it.
                buttonHeight = (findViewCached(R.id.whitelist_button) as View).height
                if (apps == null) {
                    return
                }
                HandlerUtil.post(Runnable { // jump to the top of the list, or disable the button when it is empty
                    if (!apps!!.isEmpty()) {
                        val whitelist_listView = findViewCached(
                                R.id.whitelist_listView) as ListView
                        whitelist_listView.setSelection(0)
                    } else {
                        val bt_whitelist_btn = findViewCached(
                                R.id.whitelist_button) as LinearLayout
                        bt_whitelist_btn.isEnabled = false
                    }
                })

                adapter?.also {
                    // Remove mode is switched on and the rows redrawn first. The rows themselves
                    // are dropped 200 ms later in refreshAfterDelay.
                    it.setRemoveMode(true) // active only in WhiteList
                    it.notifyDataSetChanged() // just update ui at first.
                    refreshAfterDelay(it, 200)
                    // The checked apps are taken now, because the delayed refresh drops them from
                    // apps. Each one then leaves the ignore list asynchronously.
                    checkedApps = it.getCheckedApps(apps!!)
                    for (app in checkedApps!!) {
                        AppSettings.removeIgnoreAppAsync(
                                app.packageName)
                    }
                }
                // This makes leaving the screen report the removed apps through saveResult.
                changed = true
            }
            R.id.app_list_ParentLayout -> {
                val intent = Intent(this,
                        AddListActivity::class.java)
                run {
                    // intent is an Intent, never an Activity, so FLAG_ACTIVITY_NEW_TASK is always
                    // added.
                    if ((intent as Any) !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    safedk_Context_startActivity(this, intent)
                    this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out)
                }
            }
        }
    }

    // add action when data is modified
    private fun saveResult() {
        // A result is reported only if this visit removed apps, and it keeps only those whose
        // package was seen running. Example: removed [a, b], running [b, c] gives [b]. The same
        // list replaces TaskMgrImp.cachedApps.
        if (changed && !checkedApps!!.isEmpty()) {
            AppLog.logVerboseTagged("list", "resultApps before")
            val checkedApps = ArrayList<NqApplication>()
            for (app in this.checkedApps!!) {
                if (runningPackages.contains(app.packageName)) {
                    checkedApps.add(app)
                }
            }
            val resultIntent = Intent()
            resultIntent.putExtra(RETURN_DATA_KEY, checkedApps)
            setResult(Activity.RESULT_OK, resultIntent)
            TaskMgrImp.cachedApps.clear()
            TaskMgrImp.cachedApps.addAll(checkedApps)
        }
    }

    private var apps: ArrayList<NqApplication>? = null
    private var adapter: AppCheckAdapter? = null
    private var checkedApps: ArrayList<NqApplication>? = null
    private val runningPackages = ArrayList<String>()
    private val refreshListener = AppCheckAdapter.OnRefreshListener { runOnUiThread { updateCheckedState() } }
    private var buttonHeight = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cooling_layout_applist)
    }

    override fun onResume() {
        super.onResume()
        thread { loadWhiteList() }
    }

    /**
     * 加载互斥白名单列表
     */
    fun loadWhiteList() {
        // apps follows the ignore-list order and keeps only packages that are still launchable.
        // Ignored packages that are no longer launchable are pruned from settings. Example: ignore
        // [a, x], launchable [a, b] gives apps [a], and x is removed.
        apps = ArrayList()
        val allApps = LaunchableApps.getLaunchableApps()
        val ignorePkgs = AppSettings.getIgnoreList()
        if (ignorePkgs != null && !ignorePkgs!!.isEmpty()) {
            val toRemove = ArrayList<String?>()
            for (pkg in ignorePkgs!!) {
                var contain = false
                for (app in allApps) {
                    if (TextUtils.equals(app.packageName, pkg)) {
                        apps!!.add(app)
                        contain = true
                        break
                    }
                }
                if (!contain) {
                    toRemove.add(pkg)
                }
            }
            if (!toRemove.isEmpty()) for (pkg in toRemove) AppSettings.removeIgnoreAppAsync(pkg)
        }
        // Building the adapter touches views, so it runs on the UI thread.
        runOnUiThread { setupAdapter() }
    }

    /**
     * 加载正在后台的应用
     */
    fun loadRunningPackages() {
        val am = MobileGuardApplication.getInstance().getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningApps = am.runningAppProcesses
        val eachProcess: Iterator<ActivityManager.RunningAppProcessInfo> = runningApps.iterator()
        var pkgName = ""
        while (eachProcess.hasNext()) {
            val Chosetask = eachProcess.next()
            // Only the first package of each running process is recorded.
            pkgName = Chosetask.pkgList[0]
            runningPackages.add(pkgName)
        }
    }

    private var changed = false

    fun setupAdapter() {
        if ((findViewCached(R.id.whitelist_listView) != null) && apps != null) {
            adapter = AppCheckAdapter(this, apps)
            adapter!!.setRefreshListener(refreshListener)
            val whitelist_listView = findViewCached(
                    R.id.whitelist_listView) as ListView
            whitelist_listView.adapter = adapter
            adapter!!.notifyDataSetChanged()
        }
        refreshListener.onRefresh()
        if (apps != null && !apps!!.isEmpty()) {
            findViewById<View>(R.id.app_list_nothing)!!.visibility = View.VISIBLE
            val bt_cooling = findViewCached(
                    R.id.whitelist_button) as LinearLayout
            bt_cooling.visibility = View.VISIBLE
            // A height above 10 means a removal tap has already happened. Starting a 10 ms
            // zero-offset animation with fillAfter replaces the slide-out that refreshAfterDelay
            // left applied, so the button shows in place.
            if (buttonHeight > 10) {
                val hideAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f)
                hideAnimation.setDuration(10)
                hideAnimation.fillAfter = true
                val bt_whitelist_btn = findViewCached(
                        R.id.whitelist_button) as LinearLayout
                bt_whitelist_btn.startAnimation(hideAnimation)
            }
        } else {
            val bt_cooling = findViewCached(
                    R.id.whitelist_button) as LinearLayout
            bt_cooling.visibility = View.GONE
            findViewById<View>(R.id.app_list_nothing)!!.visibility = View.GONE
        }
        updateTipText()
        // The flag is reset after each reload, so saveResult counts only removals made after this
        // point.
        changed = false
        // Running packages are gathered off the main thread. saveResult reads them later to filter
        // the result.
        thread { loadRunningPackages() }
    }

    fun updateCheckedState() {
        // set coolTheseButton
        var count = 0
        for (app in apps!!) {
            if (app.isChecked) {
                count++
            }
        }
        updateTipText()
        val button = findViewCached(
                R.id.main_textView_btcooling) as RippleView
        button.isEnabled = count > 0
        if (count > 0) {
            (findViewCached(R.id.main_textView_btcooling_text) as TextView).setBackgroundResource(
                    R.drawable.cooling_bt_btn_bg)
            (findViewCached(
                    R.id.main_textView_btcooling_text) as TextView).setTextColor(
                    Color.parseColor("#ffffff"))
        } else {
            (findViewCached(R.id.main_textView_btcooling_text) as TextView).setBackgroundResource(
                    R.drawable.cooling_bt_btn_bg_disable)
            (findViewCached(
                    R.id.main_textView_btcooling_text) as TextView).setTextColor(
                    Color.parseColor("#b1b1b1"))
        }
    }

    private fun updateTipText() {
        if (apps == null || apps!!.size == 0) {
            return
        }
        if (adapter!!.getCheckedApps(apps).size == 0) {
            val text_action = findViewCached(
                    R.id.whitelist_textView_tips) as TextView
            text_action.text = resources.getString(R.string.cooling_tips_default)
        } else {
            val text_action = findViewCached(
                    R.id.whitelist_textView_tips) as TextView
            // Here the count is passed as a string, while AddListActivity passes it as an Int.
            text_action.text = resources.getString(R.string.cooling_tips_nothing_default,
                    adapter!!.getCheckedApps(apps).size.toString())
        }
    }

    /**
     * saveResult runs before super so the result is set before the activity finishes.
     */
    override fun onBackPressed() {
        saveResult()
        super.onBackPressed()
    }

    private fun refreshAfterDelay(adapter: AppCheckAdapter, millis: Int) {
        // The Handler is created in onClick on the UI thread, so the delayed removal also runs
        // there.
        val handler = Handler()
        handler.postDelayed({
            if (apps == null) {
                return@postDelayed
            }
            var app: NqApplication
            // remove the checked apps from the list
            val iterator = apps!!.iterator()
            // Removing through the iterator avoids a ConcurrentModificationException while
            // scanning.
            while (iterator.hasNext()) {
                app = iterator.next()
                if (app.isChecked) {
                    iterator.remove()
                }
            }
            adapter.setRemoveMode(false) // active only in WhiteList
            adapter.notifyDataSetChanged() // just update ui at first.
            refreshListener.onRefresh()
            if (apps!!.size == 0) {
                // The button slides from half its height to twice its height over 600 ms. Example:
                // with a height of 120, y moves from 60 to 240.
                val hideAnimation = TranslateAnimation(0.0f, 0.0f,
                        (buttonHeight / 2).toFloat(), (buttonHeight * 2).toFloat())
                hideAnimation.setDuration(600)
                hideAnimation.fillAfter = true
                val whitelist_textView_nothing = findViewCached(
                        R.id.whitelist_textView_nothing) as TextView
                whitelist_textView_nothing.visibility = View.VISIBLE
                findViewById<View>(R.id.app_list_nothing)!!.visibility = View.GONE
                val bt_whitelist_btn = findViewCached(
                        R.id.whitelist_button) as LinearLayout
                bt_whitelist_btn.visibility = View.GONE
                val bt_whitelist_btn_animation = findViewCached(
                        R.id.whitelist_button) as LinearLayout
                bt_whitelist_btn_animation.startAnimation(hideAnimation)
            }
        }, millis.toLong())
    }

    /**
     * Hits come from the cache. A null lookup is not cached, so a later call tries findViewById
     * again.
     */
    fun findViewCached(id: Int): View? {
        val value = viewCache[id]
        if (value != null)
            return value
        val ret = findViewById<View>(id)
        if (ret != null)
            viewCache[id] = ret
        return ret
    }

    companion object {
        private const val RETURN_DATA_KEY = "return_data"

        @JvmStatic
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            // The call is logged before it is forwarded. A null intent is dropped without starting
            // anything.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
