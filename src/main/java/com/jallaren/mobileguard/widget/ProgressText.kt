/*
 * Draws a flat horizontal bar split at progress percent of its width, with a blue filled part on
 * the left and a grey part on the right. Setting progress schedules a redraw.
 */
package com.jallaren.mobileguard.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ProgressText(context: Context, attributeSet: AttributeSet) :
        View(context, attributeSet) {

    private val filledRect: RectF = RectF()
    private val emptyRect: RectF = RectF()
    private val filledPaint: Paint = Paint().apply {
        color = Color.parseColor("#0D61CD")
    }
    private val emptyPaint: Paint = Paint().apply {
        color = Color.parseColor("#D1D1D1")
    }

    var progress = 20
        set(value) {
            // postInvalidate only queues the redraw, so onDraw runs after the new value has been
            // stored, and it may be called from any thread.
            postInvalidate()
            field = value
        }

    override fun onDraw(canvas: Canvas) {
        if (width > 0 && height > 0) {
            // This uses integer math before the conversion: a width of 250 and progress of 20 give
            // 250*20/100 = 50 filled pixels. Progress is used as given.
            val w = (width * progress / 100).toFloat()
            val h = height.toFloat()
            filledRect.set(0F, 0F, w, h)
            canvas?.drawRect(filledRect, filledPaint)
            emptyRect.set(w, 0F, width.toFloat(), h)
            canvas?.drawRect(emptyRect, emptyPaint)
        }

    }
}
