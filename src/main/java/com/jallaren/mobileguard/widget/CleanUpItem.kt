/*
 * Shows one row with an icon and a label, both read from XML attributes, and spins a loading image
 * while the row is on screen. The spin animator is created each time the view is attached to a
 * window. It is cancelled when the view is detached, or by stopLoadingAnimation, which also swaps
 * in a fixed success image.
 */
package com.jallaren.mobileguard.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.jallaren.aotkiller.R

class CleanUpItem(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * Null until the first attach; each later attach replaces it with a new animator.
     */
    private var loadingAnimator: ObjectAnimator? = null

    init {
        View.inflate(context, R.layout.widget_cleanup_item, this)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CleanUpItem)
        // A missing icon attribute gives resource id 0, and a missing text attribute gives an
        // empty label.
        setContent(typedArray.getResourceId(R.styleable.CleanUpItem_icon, 0), typedArray.getString(R.styleable.CleanUpItem_text) ?: "")
        // The styled attribute array must be recycled once its values have been read.
        typedArray.recycle()
    }

    fun setContent(@DrawableRes icon: Int, showText: String) {
        findViewById<ImageView>(R.id.icon)!!.setImageResource(icon)
        findViewById<TextView>(R.id.text)!!.text = showText
    }

    fun stopLoadingAnimation() {
        loadingAnimator?.cancel()
        // Cancelling leaves the image at whatever angle it had reached, so the rotation is reset
        // before the success image is shown.
        findViewById<ImageView>(R.id.loading)!!.rotation = 0f
        findViewById<ImageView>(R.id.loading)!!.setImageResource(R.drawable.tab_detect_item_status_success_ic)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //开启旋转动画
        loadingAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.loading), "rotation", 0f, 359f)
        loadingAnimator?.repeatMode = ObjectAnimator.RESTART
        loadingAnimator?.repeatCount = ObjectAnimator.INFINITE
        loadingAnimator?.duration = 1000L
        loadingAnimator?.interpolator = LinearInterpolator()
        loadingAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingAnimator?.cancel()
    }

    fun setTypeface(tf: Typeface) {
        findViewById<TextView>(R.id.text)!!.typeface = tf
    }
}
