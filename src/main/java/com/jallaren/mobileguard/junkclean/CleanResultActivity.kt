/*
 * Shows the outcome of a junk clean, using the size and source type read from the launching
 * intent, which createIntent builds with matching keys. The result text starts at scale zero and
 * the bottom layout is pushed off screen. onCreate stores the cleaned size in AppSettings and
 * bumps a first-clean counter once. It then either shows CleanResultAd or goes straight on to a
 * delayed transition animation. When that animation ends, the screen opens
 * OptimizationResult2Activity and finishes itself.
 */
package com.jallaren.mobileguard.junkclean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.format.Formatter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.library.ad.AdPlaceConfig
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.ad.placement.CleanResultAd
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity
import app.prefs.AppSettings
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.util.InstalledPackages

class CleanResultActivity : BaseActivity() {

    companion object {
        /**
         * createIntent and readIntentExtras both read these getters, so the extra keys always
         * match.
         */
        private val ALL_SIZE_KEY
            get() = "all_size"
        private val SOURCE_TYPE_KEY
            get() = "source_type"

        /**
         * Milliseconds to wait before the transition animation plays.
         */
        private val RESULT_DISPLAY_DELAY = 200L

        /**
         * Read once, when the companion object is first initialised, from the application's
         * display metrics.
         */
        private val SCREEN_HEIGHT =
            MobileGuardApplication.getApp().resources.displayMetrics.heightPixels

        fun createIntent(context: Context, allSize: Long, sourceType: Int): Intent {
            return Intent(context, CleanResultActivity::class.java).apply {
                putExtra(ALL_SIZE_KEY, allSize)
                putExtra(SOURCE_TYPE_KEY, sourceType)
            }
        }
    }

    private var allSize: Long = 0
    private var sourceType: Int = 0
    /**
     * Gates the header's up button and the back key, and both are ignored while it is false.
     */
    private var resultReady: Boolean = false

    private var bottomLayout: LinearLayout? = null
    private var resultView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before initViews, because showResultText branches on allSize.
        readIntentExtras()
        initViews()

        AppSettings.setCleanJunk(this, allSize)

        // All three must hold: the vending check passes, some bytes were cleaned, and the
        // first-clean counter is below 1. The counter then goes from 0 to 1, so later launches
        // fail this test while the stored value stays.
        val shouldShowAppCleanAlert =
            InstalledPackages.isVendingInstalled(this) && allSize > 0
                    && AppSettings.getFirstCleanJunk(this) < 1

        if (shouldShowAppCleanAlert) {
            AppSettings.setFirstCleanJunk(this, AppSettings.getFirstCleanJunk(this) + 1)
        }

        // The ad is only tried when ad place "7" is enabled and sourceType is 0, which is also the
        // default for a missing extra. Otherwise proceedToResult runs at once instead of from the
        // ad callback.
        if (AdPlaceConfig.isEnabled("7") && sourceType == 0) {
            CleanResultAd.AdManager.show(this) {
                proceedToResult()
            }
        } else {
            proceedToResult()
        }
    }

    private fun initViews() {
        setContentView(R.layout.clean_result_layout)
        initHeader()
        showResultText()

        hideBottomLayout()
    }

    private fun initHeader() {
        findViewById<View>(R.id.ic_go_up_second)!!.setOnClickListener {
            if (resultReady) finish()
        }
        findViewById<TextView>(R.id.activity_name)!!.setText(R.string.func_clean)
    }

    private fun hideBottomLayout() {
        bottomLayout = findViewById(R.id.layout_bottom)
        // Moving the layout down by the full screen height puts it below the visible area until
        // something translates it back.
        bottomLayout!!.setTranslationY(SCREEN_HEIGHT.toFloat())
    }

    private fun showResultText() {
        resultView = findViewById(R.id.result_layout)
        val resultText = findViewById<TextView>(R.id.result_text)!!

        // Scale 0 on both axes keeps the result block invisible until something scales it up.
        resultView!!.setScaleX(0f)
        resultView!!.setScaleY(0f)

        if (allSize > 0) {
            // Spaces are removed from the formatted size, so "1.5 MB" becomes "1.5MB", which is
            // shown in white and followed by a space and the done string.
            val totalJunkValue = Formatter.formatFileSize(this, allSize)
                .replace(" ", "")
            resultText.text = Html.fromHtml(
                "<font color='#ffffff'>${totalJunkValue}</font>",
            )
            resultText.append(" ")
            resultText.append(getString(R.string.junk_finsh))
        } else {
            // A size of zero or less shows the no-junk string instead of a size.
            resultText.setText(R.string.clean_junk_no)
        }
    }

    private fun readIntentExtras() {
        intent.let {
            // A missing extra yields 0, which takes the no-junk text path and skips the
            // first-clean counter.
            allSize = it.getLongExtra(ALL_SIZE_KEY, 0)
            sourceType = it.getIntExtra(SOURCE_TYPE_KEY, 0)
        }
    }

    private fun proceedToResult() {
        // On animation end this opens OptimizationResult2Activity with type_value "27" and the
        // same all_size. overridePendingTransition(0, 0) suppresses the switch animation, and
        // finish() keeps this screen out of the back stack.
        findViewById<CleanResultTransitionAnimation>(R.id.transition_animation)!!
            .playWithDelay(RESULT_DISPLAY_DELAY, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val toOptimizationResult = Intent(
                        this@CleanResultActivity,
                        OptimizationResult2Activity::class.java
                    )
                    toOptimizationResult.putExtra("type_value", "27")
                    toOptimizationResult.putExtra("all_size", allSize)
                    startActivity(toOptimizationResult)
                    overridePendingTransition(0, 0)
                    finish()
                }
            })
    }

    override fun onBackPressed() {
        // The back key does nothing until resultReady is true.
        if (!resultReady) {
            return
        }
        super.onBackPressed()
    }
}
