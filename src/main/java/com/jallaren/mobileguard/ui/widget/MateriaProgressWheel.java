/*
 * Draws a faint full rim and a white arc from twelve o'clock whose sweep is the shown fraction.
 * setProgress sets the target, and onDraw moves shown toward it by elapsed time, invalidating
 * itself each frame until it arrives; a lower target is shown at once.
 */
package com.jallaren.mobileguard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: setProgress takes the fraction done (0 to 1), and the bar moves towards it at
 * the spin speed (turns per second).
 */
public class MateriaProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * 230 degrees per second expressed in turns, about 0.64.
     */
    private float spinSpeed = 230f / 360f;
    private float target;
    private float shown;
    private long lastTime;

    public MateriaProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#33FFFFFF"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Clamped to the ring, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        target = Math.min(1f, Math.max(0f, progress));
        if (target < shown) {
            shown = target;
        }
        // Resetting the clock makes the first step measure from this call rather than from an
        // earlier animation.
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setSpinSpeed(float turnsPerSecond) {
        spinSpeed = turnsPerSecond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the padding.
        float half = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (shown < target) {
            long now = SystemClock.uptimeMillis();
            // Example: at 0.64 turns per second and 16 ms since the last frame, shown grows by
            // about 0.01, or about 3.7 degrees.
            shown = Math.min(target, shown + spinSpeed * (now - lastTime) / 1000f);
            lastTime = now;
            invalidate();
        }
        canvas.drawArc(bounds, -90, shown * 360, false, barPaint);
    }
}
