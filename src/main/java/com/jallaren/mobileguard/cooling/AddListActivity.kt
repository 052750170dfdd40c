package com.jallaren.mobileguard.cooling

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.data.NqApplication
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.ui.RippleView
import com.jallaren.mobileguard.util.ActionThrottle
import com.jallaren.mobileguard.util.AppLog
import app.launcher.LaunchableApps
import app.prefs.AppSettings
import kotlin.concurrent.thread

/** 列表页面 */
class AddListActivity : BaseActivity() {
    private var listView: ListView? = null
    private var emptyTextView: TextView? = null
    private var coolButton: RippleView? = null
    private var bottomBar: View? = null
    private var loadedApps: ArrayList<NqApplication>? = null
    private var appAdapter: AppCheckAdapter? = null
    private var listContainer: LinearLayout? = null
    /**
     * The adapter may call onRefresh from any thread, and showList calls it from the worker thread
     * that runs loadApps, so the button refresh is posted to the UI thread.
     */
    private val refreshListener = AppCheckAdapter.OnRefreshListener { runOnUiThread { refreshButtons() } }
    private val clickListener = View.OnClickListener { v: View ->
        if (ActionThrottle.isRecentTap()) return@OnClickListener
        when (v.id) {
            R.id.app_list_BtBack -> {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // The checked apps go onto the ignore list, and the activity closes only in the
            // completion callback, after the save has been handed off.
            R.id.app_list_BtDirect -> appAdapter!!.getCheckedApps(loadedApps).also { AppSettings.addIgnoreApps(it) { finishWithSlide() } }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cooling_layout_applist)
        init()
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, off the main thread, so apps ignored while this screen
        // was paused drop out.
        thread { loadApps() }
    }

    private fun init() {
        bindViews()
    }

    override fun bindViews() {
        (findViewById<View>(2131296327) as TextView).setText(2131755064)
        val backButton = findViewById<View>(R.id.app_list_BtBack) as RippleView?
        coolButton = findViewById<View>(R.id.app_list_BtDirect) as RippleView?
        bottomBar = findViewById(R.id.app_list_bottom_bar)
        (findViewById<View>(R.id.cooling_textView_bt_button_text) as TextView).text = resources.getString(2131755063)
        backButton!!.setOnClickListener(clickListener)
        coolButton!!.setOnClickListener(clickListener)
        findViewById<View>(R.id.app_list_bottom_bar)!!.setBackgroundDrawable(resources.getDrawable(2131230920))
        (findViewById<View>(R.id.cooling_textView_bt_button_text) as TextView).setTextColor(Color.parseColor("#ffffff"))
        listView = findViewById<View>(R.id.app_list_ListView) as ListView?
        emptyTextView = findViewById<View>(R.id.app_list_List_empty_text) as TextView?
        emptyTextView!!.text = resources.getString(R.string.add_cooling_nothing)
        findViewById<View>(R.id.app_list_ParentLayout)!!.visibility = View.GONE
        listContainer = findViewById<View>(R.id.app_list_List_wrap) as LinearLayout
    }

    private fun refreshButtons() {
        var checkedCount = 0
        for (app in loadedApps!!) {
            if (app.isChecked) checkedCount++
        }
        updateTipText()
        // The action button is enabled only while at least one app is checked. The bar background
        // and text colour follow the same state.
        coolButton!!.isEnabled = checkedCount > 0
        if (checkedCount > 0) {
            bottomBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.cooling_bt_btn_bg))
            val cooling_text = findViewById<View>(R.id.cooling_textView_bt_button_text) as TextView
            cooling_text.setTextColor(Color.parseColor("#ffffff"))
        } else {
            bottomBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.cooling_bt_btn_bg_disable))
            val cooling_text = findViewById<View>(R.id.cooling_textView_bt_button_text) as TextView
            cooling_text.setTextColor(Color.parseColor("#b1b1b1"))
        }
    }

    private fun updateTipText() {
        // With no apps loaded, the tip text keeps whatever it last showed.
        if (loadedApps == null || loadedApps!!.size == 0) {
            return
        }
        if (appAdapter!!.getCheckedApps(loadedApps).size == 0) {
            val text_action = findViewById<View>(R.id.app_list_ParentLayout_Bt_Text01) as TextView
            text_action.text = resources.getString(R.string.cooling_tips_nothing)
        } else {
            val text_action = findViewById<View>(R.id.app_list_ParentLayout_Bt_Text01) as TextView
            text_action.text = resources.getString(R.string.cooling_tips_nothing_default,
                    appAdapter!!.getCheckedApps(loadedApps).size)
        }
    }

    fun loadApps() {
        loadedApps = ArrayList(LaunchableApps.getLaunchableApps())
        val ignoreList = AppSettings.getIgnoreList()
        if (ignoreList != null && !ignoreList.isEmpty()) {
            // drop apps that are already in the ignore list
            for (pkg in ignoreList) {
                // Each ignored package removes at most one app, scanning from the end. The break
                // stops the scan right after the removal, so the shifted indices are never read.
                // Example: apps [a, b, c], ignore [b]: c is checked, then b is removed at index 1.
                var index = loadedApps!!.size - 1
                // A do-while runs its body before testing, so without this guard an empty list
                // would read index -1 and throw.
                if (index >= 0) {
                    do {
                        val app = loadedApps!![index--]
                        if (TextUtils.equals(app.packageName, pkg)) {
                            loadedApps!!.remove(app)
                            break
                        }
                    } while (index >= 0)
                }
            }
        }
        showList()
    }

    fun showList() {
        // With nothing to show, the refresh still runs so the button drops to its disabled look.
        if (loadedApps == null || loadedApps!!.isEmpty()) {
            emptyTextView!!.visibility = View.VISIBLE
            listContainer!!.visibility = View.GONE
            findViewById<View>(R.id.app_list_nothing)!!.visibility = View.GONE
            refreshListener.onRefresh()
        } else {
            AppLog.logVerboseTagged("AddListActivity", "list size:" + loadedApps!!.size)
            appAdapter = AppCheckAdapter(this@AddListActivity, loadedApps)
            appAdapter!!.setRefreshListener(refreshListener)
            listView!!.adapter = appAdapter
            emptyTextView!!.visibility = View.GONE
            listContainer!!.visibility = View.VISIBLE
            if (bottomBarOffset > 10.0f) {
                val hideAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f)
                hideAnimation.duration = 10
                hideAnimation.fillAfter = true
                coolButton!!.startAnimation(hideAnimation)
            }
            refreshListener.onRefresh()
        }
    }

    private var bottomBarOffset = 0f
    private fun finishWithSlide() {
        finish()
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right)
    }
}
