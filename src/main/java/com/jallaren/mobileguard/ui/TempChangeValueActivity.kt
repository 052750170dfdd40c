/*
 * Lets the user view and change the stored heat threshold with a DiscreteSeekBar. initViews loads
 * heatThresholds into the bar and registers the activity as its listener. The up and down buttons
 * step the bar by one and then write its progress back, and a finished drag is written back
 * through onStopTrackingTouch. The bar's progress is the only value carried between the screen and
 * the setting.
 */
package com.jallaren.mobileguard.ui

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.settings.heatThresholds
import com.jallaren.aotkiller.R
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import logging.AppLogger

open class TempChangeValueActivity : BaseActivity(), DiscreteSeekBar.OnProgressChangeListener {
    lateinit var activityName: TextView
    lateinit var seekBar: DiscreteSeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp_change_value)
        
        initViews()
        
        //返回
        findViewById<RelativeLayout>(R.id.ic_go_up_view)!!.setOnClickListener { finish() }

        // 增加
        findViewById<View>(R.id.up)!!.setOnClickListener { increment() }
        // 减少
        findViewById<View>(R.id.down)!!.setOnClickListener { decrement() }
    }

    fun decrement() {
        val discrete = findViewById<DiscreteSeekBar>(R.id.discrete)!!
        // saveProgress reads the bar's progress back instead of using this sum, so it stores
        // whatever value the bar accepted.
        discrete.progress = discrete.progress - 1
        saveProgress()
    }

    fun increment() {
        val discrete = findViewById<DiscreteSeekBar>(R.id.discrete)!!
        discrete.progress = discrete.progress + 1
        saveProgress()
    }

    /**
     * onUpClick and onDownClick give the same one-step change and save as the buttons wired in
     * onCreate.
     */
    fun onUpClick() = increment()

    fun onDownClick() = decrement()

    /**
     * Writes the seek bar's current progress as the heat threshold. The +/- buttons and
     * onStopTrackingTouch call this, so the stored value changes then and not on every
     * onProgressChanged.
     */
    private fun saveProgress() {
        val discrete = findViewById<DiscreteSeekBar>(R.id.discrete)!!
        val progress = discrete.progress
        AppLogger.logProgress(progress)
        heatThresholds = progress
    }
    
    fun initViews() {
        val titleView = findViewById<TextView>(R.id.activity_name)!!
        titleView.text = getString(R.string.temp_title)
        
        val heat = heatThresholds
        val discrete = findViewById<DiscreteSeekBar>(R.id.discrete)!!
        // The stored value is set before the listener is attached, so loading it does not reach
        // any of this activity's callbacks.
        discrete.setProgress(heat)
        discrete.setOnProgressChangeListener(this) // 需要实现 discrete 的接口，否则无法监听变化 ！
    }
    
    /**
     * Left empty on purpose; only onStopTrackingTouch persists a dragged value.
     */
    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {
        
    }

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
        saveProgress()
    }

    /**
     * Does nothing for any change, user or programmatic; increment and decrement save directly
     * after their step instead.
     */
    override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
        
    }


}
