/*
 * Animates a circle outward from a touch point: setTouchPoint fixes the centre and end radius and
 * runs a 300 ms animator that stores the radius and invalidates the drawable, and draw paints the
 * circle in the colour for the current state. The radius starts at 0, so nothing is drawn before
 * the first touch.
 */
package com.jallaren.mobileguard.ui.widget;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background that spreads a circle of the given colour from the last touch point (shifted by the
 * offset) up to the max radius, or to the far corner when the max radius is -1; with the mask on
 * the circle is clipped to the bounds.
 */
public class RippleDrawable extends Drawable {
    private final ColorStateList colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no fixed limit: the circle grows until it covers the farthest corner of the bounds.
     */
    private int maxRadius = -1;
    private float offsetX;
    private float offsetY;
    private boolean maskEnabled;
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public RippleDrawable(ColorStateList colors) {
        this.colors = colors;
        paint.setColor(colors.getDefaultColor());
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setMaskEnabled(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
    }

    public void setTouchPoint(float x, float y) {
        centerX = x + offsetX;
        centerY = y + offsetY;
        // Bounds are read at touch time, so the end radius uses the size the drawable has when
        // touched.
        Rect b = getBounds();
        // Example: bounds 0,0 to 100,50 and a touch at 20,10 with no offset give 80 across and 40
        // down, so the circle ends at about 89.4.
        float end = maxRadius >= 0 ? maxRadius
                : (float) Math.hypot(Math.max(centerX - b.left, b.right - centerX),
                        Math.max(centerY - b.top, b.bottom - centerY));
        // A new touch cancels the running ripple and starts again from radius 0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, end);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0) {
            return;
        }
        // The colour is picked from the state list on every draw, so a state change shows on the
        // next frame.
        paint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        int save = canvas.save();
        if (maskEnabled) {
            canvas.clipRect(getBounds());
        }
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Restoring to the saved count undoes the clip so it does not carry into later drawing on
        // the canvas.
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
