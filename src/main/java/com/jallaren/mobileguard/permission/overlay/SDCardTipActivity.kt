/*
 * Shows an SD card permission tip as a full-width bottom dialog built on BaseDialogActivity. The
 * inflated layout fills the root. A tap that reaches the root finishes the activity.
 */
package com.jallaren.mobileguard.permission.overlay

import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.util.BaseDialogActivity

class SDCardTipActivity : BaseDialogActivity() {
    override fun createContentView(): View {
        val root = FrameLayout(this).apply {
            // Only the root has a click listener, so a tap works only if the inflated tip does not
            // consume it.
            setOnClickListener(::onLayoutClick)
        }

        val view = layoutInflater.inflate(R.layout.include_sdcard_permission_tip, root, false)
        root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.MATCH_PARENT))

        return root
    }

    private fun onLayoutClick(v: View) {
        finish()
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isFullWidth(): Boolean = true

    override fun getDimAmount(): Float = 0.6f

    /**
     * 10 seconds, or 10000 ms, twice the timeout of the permission hint dialogs.
     */
    override fun getTimeout(): Long = DateUtils.SECOND_IN_MILLIS * 10

    override fun getAnimationStyle(): Int = R.style.ImageToolOverlayAnimation
}
