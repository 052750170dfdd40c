package com.jallaren.mobileguard.optimization

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.cooling.AutoDetachListView
import com.jallaren.mobileguard.cooling.WhiteListActivity
import com.jallaren.mobileguard.data.NqApplication
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.ui.RippleView
import com.jallaren.mobileguard.util.ActionThrottle
import com.jallaren.mobileguard.util.AppContext
import com.jallaren.mobileguard.util.AppLog
import com.jallaren.mobileguard.util.AppUtils

import app.prefs.AppSettings

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.log10

class OptimizationListActivity : BaseActivity(), View.OnClickListener, AppListAdapter.OnRefreshListener {
    private var memoryText: TextView? = null
    private var countText: TextView? = null
    private var rippleView: RippleView? = null
    private var listView: AutoDetachListView? = null
    private var apps: MutableList<NqApplication>? = null
    private var checkedApps: ArrayList<NqApplication>? = null
    private var adapter: AppListAdapter? = null
    private var memorySize: Long = 0
    private var animating: Boolean = false

    private val animationEndListener = AnimationEndListener()

    /**
     * Slides the button down by its own height over 300 ms. fillAfter keeps it there until
     * onAnimationEnd hides it.
     */
    private fun startButtonAnimation(killApps: Boolean) {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 300
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(ButtonAnimationListener(killApps, this))
        rippleView!!.startAnimation(animation)
    }

    private fun startListAnimation() {
        // Prevents a second run. Only the last row's animation end starts the result page, and a
        // second run would start it again.
        if (animating) {
            AppLog.logVerboseTagged("super_optimize", "list animation is working")
            return
        }
        animating = true
        AppLog.logVerboseTagged("super_optimize", "list animation starts")
        // notifyDataSetChanged and startAnimation must run on the UI thread. The button animation
        // callback may reach here from another thread.
        runOnUiThread { animateListItems() }
    }

    private fun animateListItems() {
        adapter!!.notifyDataSetChanged()
        val childCount = listView!!.childCount + 1
        for (i in 0 until childCount) {
            val set = AnimationSet(true)
            run {
                val alpha = AlphaAnimation(1.0f, 0.3f)
                val transDown = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
                set.addAnimation(alpha)
                set.addAnimation(transDown)
            }
            set.interpolator = AccelerateInterpolator()
            // Stagger by row index, capped at 200 ms. i=0 gives delay 0, duration 300, offset 0.
            // i=1 gives delay ≈60, duration ≈239, offset ≈120. From i=9 on, delay is 200, duration
            // 100, offset 400. Each row ends at 300+delay ms, so later rows never end earlier.
            var delay = (log10((i + 1).toDouble()) * 200).toFloat()
            if (delay > 200f) {
                delay = 200f
            }

            set.duration = (300 - delay).toInt().toLong()
            set.startOffset = (delay * 2).toLong()
            set.fillAfter = true
            try {
                AppLog.logVerboseTagged("super_optimize", "list animation $i")
                listView!!.getChildAt(i).startAnimation(set)
                // Only the last visible row gets the end listener. Its delay is the largest, so it
                // finishes after every other row.
                if (i == listView!!.childCount - 1) {
                    set.setAnimationListener(animationEndListener)
                }
            } catch (e: Exception) {
            }

        }
    }

    private fun filterChecked(list: List<NqApplication>?): ArrayList<NqApplication> {
        val checkedList = ArrayList<NqApplication>()
        for (i in list!!.indices) {
            if (list[i].isChecked) {
                checkedList.add(list[i])
            }
        }
        return checkedList
    }

    private fun initViews() {
        (findViewById<View>(R.id.activity_title) as TextView).setText(R.string.menu_optization)
        memoryText = findViewById<View>(R.id.memory_text) as TextView
        countText = findViewById<View>(R.id.count_text) as TextView
        rippleView = findViewById<View>(R.id.ripple_view) as RippleView
        listView = findViewById<View>(R.id.list_view) as AutoDetachListView

        (findViewById<View>(R.id.btn_ignore_list) as RippleView).setOnClickListener(this)
        rippleView!!.setOnClickListener(this)
        findViewById<View>(R.id.common_left_back)!!.setOnClickListener(this)

        if (apps == null) {
            apps = ArrayList()
        } else {
            apps!!.clear()
        }
        var list: List<NqApplication>? = null
        val bundle = intent.extras
        if (bundle != null) {
            val `object` = bundle.getSerializable("checked_list")
            // The extra is only known to be an ArrayList. Its elements are assumed to be
            // NqApplication without checking.
            if (`object` != null && `object` is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                list = `object` as List<NqApplication>?
            }
        }
        if (list != null && list.size > 0) {
            for (application in list) {
                AppLog.logVerboseTagged("list", "labelName" + ":" + application.labelName)
                // Apps on the ignore list are never shown, even if the caller passed them as
                // checked.
                if (!AppSettings.isInIgnoreList(application.packageName)) {
                    apps!!.add(application)
                    // Re-sorts after every insert, so the list stays in NqApplication's natural
                    // order. This requires it to be Comparable.
                    java.util.Collections.sort(apps!!)
                }
            }
        }
        adapter = AppListAdapter(this, apps)
        adapter!!.setRefreshListener(this)
        listView!!.adapter = adapter
        // Fills checkedApps before onResume's refreshCheckedState reads it.
        onRefresh()
    }

    private fun updateSummary() {
        // Rebuilt from scratch on each refresh, so the count and total always match the current
        // check marks.
        memorySize = 0
        checkedApps = ArrayList()
        if (apps != null) {
            checkedApps!!.addAll(filterChecked(apps))
        }
        val size = checkedApps!!.size
        countText!!.text = size.toString()
        for (application in checkedApps!!) {
            memorySize += application.memory.toLong()
        }
        memoryText!!.text = AppContext.roundTo((memorySize / 1024).toDouble(), 2).toString()
    }

    private fun refreshCheckedState() {
        if (adapter == null)
            return
        for (application in apps!!) {
            // A row stays checked only if it is off the ignore list and was checked at the last
            // summary. A row the user unchecked is not re-checked here.
            application.isChecked = !AppSettings.isInIgnoreList(application.packageName)
            if (!checkedApps!!.contains(application)) {
                application.isChecked = false
            }
        }
        val pkgNames = AppSettings.getIgnoreList()
        for (pkgName in pkgNames) {
            AppLog.logVerboseTagged("list", "pkgNames:$pkgName")
        }
        if (pkgNames.isEmpty()) {
            AppLog.logVerboseTagged("list", "pkgNames is null")
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_ignore_list -> {
                val intent = Intent(this@OptimizationListActivity, WhiteListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            R.id.common_left_back -> {
                startActivity(Intent(this@OptimizationListActivity, MainActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            }
            R.id.ripple_view -> {
                // Ignores a tap that comes right after another, so the animations are not started
                // twice.
                if (ActionThrottle.isRecentTap()) {
                    return
                }
                // On HTC devices the list animates together with the button. Elsewhere it starts
                // only when the button animation ends.
                if (Build.MANUFACTURER.lowercase(Locale.ENGLISH).contains("htc")) {
                    startButtonAnimation(false)
                    startListAnimation()
                } else {
                    startButtonAnimation(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.optimization_list_aty)
        initViews()
    }

    override fun onRefresh() {
        runOnUiThread { updateSummary() }
    }

    override fun onResume() {
        super.onResume()
        // onRefresh runs before refreshCheckedState because the latter dereferences checkedApps.
        onRefresh()
        refreshCheckedState()
    }

    /**
     * Holds a reference to the activity to hide the button and start the list animation.
     */
    private class ButtonAnimationListener internal constructor(private val killApps: Boolean, private val activity: OptimizationListActivity) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
            AppLog.logVerboseTagged("super_optimize", "button animation starts")
        }

        override fun onAnimationEnd(animation: Animation) {
            AppLog.logVerboseTagged("super_optimize", "button animation ends and kill apps $killApps")
            // Hides the button once its slide ends, since fillAfter leaves it displaced.
            activity.rippleView!!.visibility = View.INVISIBLE
            if (killApps) {
                activity.startListAnimation()
            }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    private inner class AnimationEndListener : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            val intent = Intent(this@OptimizationListActivity, OptimizationResult2Activity::class.java)
            val killList = ArrayList<NqApplication>()
            // Copies the checked apps now, so the delayed task gets its own list after this
            // activity finishes.
            killList.addAll(filterChecked(apps))
            AppLog.logVerboseTagged("super_optimize", "go to result page")
            // "7" selects the optimization texts and ad placement on the result page.
            intent.putExtra("type_value", "7")
            // Kills the apps 1 s later on the Timer's own thread, after the result page has been
            // started.
            Timer().schedule(KillAppsTask(killList), 1000)
            AppLog.logVerboseTagged("memory_size", "memory_size $memorySize")
            // The memory total from the last summary refresh, before any app is killed.
            intent.putExtra("memory_size", memorySize)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            finish()
        }

        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        private inner class KillAppsTask(private val apps: ArrayList<NqApplication>) : TimerTask() {
            override fun run() {
                AppUtils.killApps(MobileGuardApplication.getInstance(), apps, false)
            }

        }
    }

}
