/*
 * Builds a self-dismissing bottom dialog that explains the overlay permission. createContentView
 * puts the inflated hint card, tinted close icon and app icon inside a full-size FrameLayout. It
 * also pins an up-arrow image to the bottom-end corner. A tap on the root or on the close icon
 * finishes the activity. The overrides at the end give BaseDialogActivity its gravity, width, dim,
 * timeout and animation values.
 */
package com.jallaren.mobileguard.permission.overlay

import android.graphics.Color
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.util.AppUtils
import com.jallaren.mobileguard.util.BaseDialogActivity
import app.navbar.NavBarHeight

class OverlayPermissionHintActivity : BaseDialogActivity() {
    override fun createContentView(): View {
        // The app's own launcher icon, shown at 40 dp to the left of the hint text.
        val drawable = applicationInfo.loadIcon(packageManager)!!
        val root = FrameLayout(this).apply {
            // A tap on the full-size root that no child consumes closes the hint.
            setOnClickListener(::onLayoutClick)
        }
        val view = layoutInflater.inflate(R.layout.include_overlay_permission_hint, root, false).apply {
            // If ic_clear cannot be loaded, the close button keeps its layout image and gets no
            // click listener.
            ContextCompat.getDrawable(root.context, R.drawable.ic_clear)?.let {
                val wrapped = DrawableCompat.wrap(it)
                // Alpha 160 of 255 makes the close icon about 63% opaque white.
                DrawableCompat.setTint(wrapped, ColorUtils.setAlphaComponent(Color.WHITE, 160))
                findViewById<ImageView>(R.id.close_btn)!!.apply {
                    setImageDrawable(wrapped)
                    setOnClickListener(::onIconClick)
                }
            }

            findViewById<TextView>(R.id.text)!!.apply {
                val iconSize = AppUtils.dpToPx(40f)
                // setCompoundDrawables draws the drawable at its current bounds, so the bounds
                // must be set first or the icon may not show.
                drawable.setBounds(0, 0, iconSize, iconSize)
                setCompoundDrawables(drawable, null, null, null)
                setBackgroundColor(Color.WHITE)
            }
        }

        root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            // Lifts the card off the bottom edge by NavBarHeight.getSize() pixels.
            bottomMargin = NavBarHeight.getSize()
        })

        // This arrow has no bottom margin, so it sits in the bottom-end corner below the card's
        // raised edge.
        root.addView(ImageView(root.context).apply { setImageResource(R.drawable.ic_arrow_up) },
                     FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                              FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                         gravity = Gravity.END or Gravity.BOTTOM
                     })

        return root
    }

    private fun onIconClick(v: View) {
        finish()
    }

    private fun onLayoutClick(v: View) {
        finish()
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isFullWidth(): Boolean = true

    override fun getDimAmount(): Float = 0.6f

    /**
     * SECOND_IN_MILLIS * 5 gives 5000 ms.
     */
    override fun getTimeout(): Long = DateUtils.SECOND_IN_MILLIS * 5

    override fun getAnimationStyle(): Int = R.style.ImageToolOverlayAnimation
}
