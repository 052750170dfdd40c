/*
 * Shows the cooling screen. It reads the launching Intent's extras, fills the header text for the
 * given state, then runs the snow exit animation, which opens OptimizationResult2Activity and
 * finishes. When ad slot "5" is enabled and the run is not simple, CoolAdManager's interstitial
 * comes first and its callback starts the exit animation. readIntentExtras must run before
 * initAllViews, because the header text is chosen from currentState, listSize, highTemperatureType
 * and highTemperatureSize. The action bar back button returns to MainActivity and passes
 * temperature as "backtemperature".
 */
package com.jallaren.mobileguard.cooling

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.library.ad.AdConfig
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.ad.interstitial.CoolAdManager
import app.prefs.AppSettings
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.util.ClickUtil
import com.jallaren.mobileguard.util.LogUtil
import com.jallaren.mobileguard.util.UiUtils

class CoolingActivity : BaseActivity() {
    private var shouldReturnToMain: Boolean = false
    private var temperature: String? = null
    private var titleView: TextView? = null
    private var adContainer: LinearLayout? = null
    private var highTemperatureType = 0
    private var highTemperatureSize = 0
    private var isBooster = false
    private var isSimple = false
    private var snowAnimation: CoolingSnowTransitionAnimation? = null
    private var isFinishing = false
    private var resultView: LinearLayout? = null
    private var topTextArea: View? = null
    private var headTitle: TextView? = null
    private var headDesc: TextView? = null
    private var checkIcon: FrameLayout? = null
    private var actionBarLayout: LinearLayout? = null
    private var resultBody: LinearLayout? = null
    private var listSize = 0
    private var currentState = 0

    private val animationEndListener = AnimationEndListener()


    /**
     * Returns early whenever ClickUtil.isFastClick() is true. Otherwise only the
     * actionbar_layout_back id is handled, and v must be non-null.
     */
    private val backClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickUtil.isFastClick()) {
                return
            }
            when (v!!.id) {
                R.id.actionbar_layout_back -> {
                    // Opens MainActivity with the current temperature, which may be null, as
                    // "backtemperature", then finishes this screen.
                    startActivity(
                            Intent(this@CoolingActivity, MainActivity::class.java)
                                    .putExtra("backtemperature", temperature)
                    )
                    finish()
                    LogUtil.log("MainActivityInvoke", "layout_back: CoolingActivity")

                }
            }
        }

    }

    /**
     * super.onBackPressed() always runs first. MainActivity is relaunched only when
     * shouldReturnToMain is true and ClickUtil.isFastClick(2000) returns false; otherwise only a
     * log line is written.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (shouldReturnToMain) {
            if (ClickUtil.isFastClick(2000)) {
                LogUtil.log("MainActivityInvoke", "onKeyDown: CoolingActivity1")
            } else {
                startActivity(
                        Intent(this, MainActivity::class.java)
                                .putExtra("backtemperature", temperature)
                )
                finish()
                LogUtil.log("MainActivityInvoke", "onKeyDown: CoolingActivity2")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.cooling_activity)
        // Extras are read before the views are built because initViews picks the header text from
        // them.
        readIntentExtras()
        initAllViews()
        // This call is made only for its effect on ClickUtil's state; its result is discarded.
        ClickUtil.isFastClick(2000)
        // If ad slot "5" is enabled and the run is not simple, the interstitial is shown and its
        // callback runs the exit animation; otherwise the exit animation starts at once.
        if (AdConfig.isAdEnabled("5") && !isSimple) {
            showInterstitialAd()
        } else {
            startExitAnimation()
        }
    }

    /**
     * Sets the header title and description for a state code, and for codes 1, 2, 3, 4 and 7 also
     * posts the async task through UiUtils. Counted codes prefix the title with listSize: for
     * example, state 2 with listSize 3 gives "3 " followed by the closed_runningapp string. Any
     * code outside 1 to 10, including 0 or -1 when the extra was not read, shows the same text as
     * 10.
     */
    private fun showStateText(currentState: Int) {
        when (currentState) {
            1 -> {
                headTitle!!.text = listSize.toString() + " " + resources
                        .getString(R.string.cooling_textshow1_closed_heatingapp)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_wait5)
                UiUtils.postTaskAsync(applicationContext, currentState, temperature, listSize)
                // The heating cool count rises only for states 1, 3 and 7.
                AppSettings.increaseHeatingCoolCount()
            }
            2 -> {
                headTitle!!.text = listSize.toString() + " " + resources
                        .getString(R.string.cooling_textshow1_closed_runningapp)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_wait5)
                UiUtils.postTaskAsync(applicationContext, currentState, temperature, listSize)
            }
            3 -> {
                // States 3 and 4 also pass the "apps" extra string to the task.
                UiUtils.postTaskAsync(applicationContext, currentState, temperature,
                        listSize,
                        intent.getStringExtra("apps"))
                headTitle!!.text = listSize.toString() + " " + resources
                        .getString(R.string.cooling_textshow1_closed_abnormal)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_wait5)
                AppSettings.increaseHeatingCoolCount()
            }
            4 -> {
                headTitle!!.text = listSize.toString() + " " + resources
                        .getString(R.string.cooling_textshow1_closed_abnormal)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_wait5)
                UiUtils.postTaskAsync(applicationContext, currentState, temperature, listSize,
                        intent.getStringExtra("apps"))
            }
            5 -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_heating)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_charging)
            }
            6 -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_normal)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_charging)
            }
            7 -> {
                headTitle!!.text = listSize.toString() + " " + resources
                        .getString(R.string.cooling_textshow1_closed_abnormal)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_wait5)
                // State 7 posts the task as state 1, not 7, while keeping its own abnormal-apps
                // title.
                UiUtils.postTaskAsync(applicationContext, 1, temperature, listSize)
                AppSettings.increaseHeatingCoolCount()
            }
            8 -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_normal)
                headDesc!!.text = resources
                        .getString(R.string.cooling_textshow2_nothing)
            }
            9 -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_optimized)
                headDesc!!.text = resources.getString(R.string.cooling_textshow2_charging)
            }
            10 -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_optimized)
                headDesc!!.text = resources.getString(R.string.cooling_textshow2_wait)
            }
            else -> {
                headTitle!!.text = resources.getString(R.string.cooling_textshow1_optimized)
                headDesc!!.text = resources.getString(R.string.cooling_textshow2_wait)
            }

        }
    }


    /**
     * A new LinearLayout that is not attached to this screen is passed to CoolAdManager, and the
     * lambda starts the exit animation.
     */
    private fun showInterstitialAd() {
        CoolAdManager.showInterstitial(LinearLayout(this)) {
            startExitAnimation()
        }
    }

    /**
     * Everything is read inside one try. A missing extras bundle, or a temperature that is absent
     * or not a String, throws before the int extras are read. isBooster and isSimple are already
     * set by then, while currentState, listSize and both high-temperature fields keep their
     * initial 0 rather than the -1 defaults.
     */
    private fun readIntentExtras() {
        val intent = intent
        try {
            isBooster = intent.getBooleanExtra("isBooster", false)
            isSimple = intent.getBooleanExtra("simple", false)
            val bundle = intent.extras!!
            temperature = bundle["temperature"] as String
            currentState = intent.getIntExtra("CurrentState", -1)
            listSize = intent.getIntExtra("listsize", -1)
            highTemperatureType = intent.getIntExtra("high_temperature_type", -1)
            highTemperatureSize = intent.getIntExtra("high_temperature_size", -1)
        } catch (ignored: Exception) {
        }

    }


    /**
     * Shows the header text and slides resultBody up from one full height below its place. For
     * example, a 600 px body starts at translationY 600 and animates to 0 over 200 ms while its
     * alpha goes to 1, with a slight overshoot.
     */
    private fun revealResultViews() {
        topTextArea!!.visibility = View.VISIBLE
        headTitle!!.visibility = View.VISIBLE
        headDesc!!.visibility = View.VISIBLE

        resultBody!!.let {
            it.translationY = it.height.toFloat()
            it.animate()
                    .translationY(0f)
                    .alpha(1.0f)
                    .setDuration(200L)
                    .setInterpolator(OvershootInterpolator(1.0f)).start()

        }
    }

    /**
     * The back layout must exist, because its !! throws otherwise; the action bar and title
     * lookups stay nullable.
     */
    private fun initActionBar() {
        actionBarLayout = findViewById<LinearLayout>(R.id.include_cooling_actionbar)
        val mActionBarBack = findViewById<RelativeLayout>(R.id.actionbar_layout_back)!!
        mActionBarBack.setOnClickListener(backClickListener)
        titleView = findViewById<TextView>(R.id.actionbar_textView_title)
    }

    /**
     * resultView starts hidden. The header text comes from highTemperatureSize when
     * highTemperatureType is 1, and from showStateText otherwise. headTitle and headDesc are
     * looked up first because both branches write to them.
     */
    private fun initViews() {
        resultView = findViewById<LinearLayout>(R.id.cooling_result_view)
        resultView!!.visibility = View.GONE
        topTextArea = findViewById<View>(R.id.include_cooling_textarea_toptext)
        headTitle = findViewById<TextView>(R.id.cooling_head_title)
        headDesc = findViewById<TextView>(R.id.cooling_head_desc)
        if (highTemperatureType == 1) {
            headTitle!!.text = highTemperatureSize.toString() + " " + resources
                    .getString(R.string.cooling_textshow1_closed_heatingapp)
            headDesc!!.text = resources
                    .getString(R.string.cooling_textshow2_wait5)
        } else {
            showStateText(currentState)
        }
        checkIcon = findViewById<FrameLayout>(R.id.cooling_result_head_check_icon)
        resultBody = findViewById<LinearLayout>(R.id.cooling_result_body)
        adContainer = findViewById(R.id.nativeAdContainer)
    }

    /**
     * The action bar is set up before initViews and the snow animation view is found last.
     * startExitAnimation needs both actionBarLayout and snowAnimation to be set.
     */
    protected fun initAllViews() {
        initActionBar()
        initViews()
        snowAnimation = findViewById<CoolingSnowTransitionAnimation>(
                R.id.cooling_transition_animation)
    }

    /**
     * Does nothing once isFinishing is true. Full runs, meaning neither simple nor booster, hide
     * the action bar and start the drop animation first. Every run then schedules the snow
     * animation with isSimple and 200L; when it ends, OptimizationResult2Activity opens with
     * type_value "26" and no transition, and this screen finishes. If the snow view is missing,
     * nothing is scheduled and the screen stays open.
     */
    fun startExitAnimation() {
        if (isFinishing) {
            return
        }
        if (!isSimple && !isBooster) {
            actionBarLayout!!.visibility = View.GONE
            snowAnimation?.visibility = View.VISIBLE
            snowAnimation?.startDropAnimation()
        }

        // Simple and booster runs skip the block above, so this line is where their snow view
        // becomes visible.
        snowAnimation?.visibility = View.VISIBLE
        snowAnimation?.scheduleAnimation(isSimple, 200L, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                val intent = Intent(this@CoolingActivity, OptimizationResult2Activity::class.java)
                intent.putExtra("type_value", "26")
                startActivity(intent)
                // Passing 0, 0 turns off both the enter and exit transition animations.
                overridePendingTransition(0, 0)
                finish()
            }
        })
    }

    /**
     * Calls revealResultViews at most once per listener, even if onAnimationEnd fires more than
     * once.
     */
    inner class AnimationEndListener : AnimatorListenerAdapter() {

        private var ended = false

        override fun onAnimationEnd(animation: Animator) {
            if (ended) {
                return
            }
            ended = true
            revealResultViews()
        }
    }
}
