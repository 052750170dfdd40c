/*
 * A RelativeLayout whose background is a RippleDrawable configured from RippleView XML attributes:
 * a color, a maximum radius, x and y offsets, and a mask flag. While the view is enabled,
 * onTouchEvent passes the touch coordinates to the drawable through startRipple, then defers to
 * the normal RelativeLayout handling so clicks still work. In the layout editor no drawable is
 * made, and startRipple does nothing.
 */
package com.jallaren.mobileguard.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.ui.widget.RippleDrawable;

public class RippleView extends RelativeLayout {
    /**
     * -1 is also the default read when the attribute is absent; the value is passed to the
     * drawable unchanged.
     */
    private int maxRadius = -1;
    private RippleDrawable rippleDrawable;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    public RippleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);

    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Edit mode skips the attribute lookup and the drawable, which leaves rippleDrawable null;
        // startRipple checks for that.
        if (!isInEditMode()) {
            TypedArray typedArray = context.getApplicationContext().obtainStyledAttributes(attributeSet, R.styleable.RippleView);
            // Indexes 0 to 4 are positions in R.styleable.RippleView, and each must match the
            // attribute read for it. The color falls back to a color resource.
            int color = typedArray.getColor(0, getResources().getColor(2131099857));
            maxRadius = typedArray.getDimensionPixelOffset(1, -1);
            offsetX = typedArray.getDimension(2, 0.0f);
            offsetY = typedArray.getDimension(3, 0.0f);
            boolean maskEnabled = typedArray.getBoolean(4, false);
            // Recycled only after the last read, since a TypedArray may not be read once it is
            // recycled.
            typedArray.recycle();
            rippleDrawable = new RippleDrawable(ColorStateList.valueOf(color));
            rippleDrawable.setMaxRadius(maxRadius);
            rippleDrawable.setOffset(offsetX, offsetY);
            rippleDrawable.setMaskEnabled(maskEnabled);
            setBackgroundDrawable(rippleDrawable);
        }
    }

    /**
     * Only moves the drawable's touch point; any drawing that follows is up to RippleDrawable.
     */
    public void startRipple(float x, float y) {
        if (this.rippleDrawable != null) {
            this.rippleDrawable.setTouchPoint(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (isEnabled()) {
            // Down, up, move and cancel each move the ripple to the touch point; other actions are
            // ignored.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    System.currentTimeMillis();
                    startRipple(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    startRipple(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    System.currentTimeMillis();
                    startRipple(x, y);
                    break;
                default:
                    break;
            }
        }
        // Returns the superclass result, so setting the ripple never consumes the event itself.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Constructor for a default style attribute; it reads the same attributes as the two-argument
     * one.
     */
    public RippleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }
}
