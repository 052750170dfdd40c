/*
 * Draws a circular progress ring: a thin white track circle and a thick gradient arc whose sweep
 * follows progress. start runs a three-second animation of progress from 0 up to 95 and then to
 * the value given by setCurrent, redrawing and notifying the listener on each frame; stop cancels
 * it. setCurrent must be called before start, because the target is read when the animator is
 * built.
 */
package com.jallaren.mobileguard.optimization

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import com.jallaren.mobileguard.util.UiUtils
import kotlin.math.max
import kotlin.math.min

class OptimizationButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arcBounds = RectF()
    /**
     * Percentage drawn by onDraw; 45 is shown until an animation replaces it.
     */
    private var progress = 45

    private var sweepGradient: SweepGradient? = null
    private val gradientColors = intArrayOf(
        Color.parseColor("#80ff58"),
        Color.parseColor("#fffb92"),
        Color.parseColor("#99fb7a")
    )

    /**
     * Copies of the size from onSizeChanged, read by onDraw.
     */
    private var width = 0
    private var height = 0

    private var current = 0 // 当前百分比
    private var progressListener: ProgressListener? = null

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    fun setProgressUpdateListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    private var animator: ValueAnimator? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h
    }

    override fun onDraw(canvas: Canvas) {

        val min = min(width, height)
        val max = max(width, height)

        paint.style = Paint.Style.STROKE

        paint.color = Color.WHITE
        paint.strokeWidth = trackWidth.toFloat()

        // Clears the gradient left from the previous frame so the track draws in plain white.
        paint.shader = null

        // The radius pulls the track inward by half the difference in stroke widths, so the thin
        // track runs along the middle of the thick arc's stroke.
        canvas.drawCircle(
            (width shr 1).toFloat(),
            (height shr 1).toFloat(),
            ((min shr 1) - (progressWidth - trackWidth) / 2).toFloat(),
            paint
        )

        paint.strokeWidth = progressWidth.toFloat()
        paint.strokeCap = Paint.Cap.ROUND

        // Padding is applied only to left and right. At 300 by 200 px it is 50, giving a square
        // arc box centred horizontally, which assumes the view is at least as wide as it is tall.
        val padding = (max - min) shr 1
        arcBounds.set(
            (progressWidth / 2 + padding).toFloat(),
            (progressWidth / 2).toFloat(),
            (max - padding - progressWidth / 2).toFloat(),
            (height - progressWidth / 2).toFloat()
        )

        // Built once from the bounds of the first draw and reused afterwards.
        if (sweepGradient == null) {
            sweepGradient = SweepGradient(
                arcBounds.centerX(),
                arcBounds.centerY(),
                gradientColors,
                null
            )
        }
        paint.shader = sweepGradient
        // Starts at the top (-90°) and uses integer math; for example, progress 45 sweeps
        // 45*360/100 = 162 degrees.
        canvas.drawArc(arcBounds, -90f, (progress * 360 / 100).toFloat(), false, paint)
    }

    fun setCurrent(current: Int) {
        this.current = current
    }

    fun start() {
        startAnimation()
    }

    fun stop() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    private fun startAnimation() {
        animator = ValueAnimator.ofInt(0, 95, current)
        animator?.addUpdateListener {
            val value = it.animatedValue as Int
            progress = value

            invalidate()

            if (progressListener != null) {
                progressListener!!.onProgress(value)
            }
        }

        // Overshoot can push the fraction past 1 near the end, so progress may briefly exceed the
        // target before settling.
        animator?.interpolator = OvershootInterpolator(1f)
        animator?.duration = 3000
        animator?.start()
    }

    companion object {
        private val trackWidth = UiUtils.dpToPxSystem(1f)
        private val progressWidth = UiUtils.dpToPxSystem(10f)
    }
}
