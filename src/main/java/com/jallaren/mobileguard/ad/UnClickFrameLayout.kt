/*
 * Swallows all touch input. Intercepting every event keeps it away from the children, and
 * returning true from onTouchEvent consumes it, so the parent's onTouchEvent never receives it.
 */
package com.jallaren.mobileguard.ad

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class UnClickFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
