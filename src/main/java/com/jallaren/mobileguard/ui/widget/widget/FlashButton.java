/*
 * Plays a one-off light sweep across the button once it first gets a size. A size change posts a
 * delayed call into startFlash, which adds two slanted stripe views as children and animates them
 * together from the left edge towards the right, showing them at the start and hiding them at the
 * end. The flashPending flag is shared between onSizeChanged and startFlash, so no new flash is
 * scheduled once one has started.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.util.AppLog;

public class FlashButton extends RelativeLayout {
    /**
     * Static route into the private startFlash, used by the delayed Runnable posted from
     * onSizeChanged.
     */
    static void triggerFlash(FlashButton target) {
        target.startFlash();
    }
    /**
     * Stays true until startFlash first runs, and while it is true each size change schedules a
     * flash.
     */
    private boolean flashPending = true;

    private void startFlash() {
        final FlashStripe stripe1;
        final FlashStripe stripe2;

        stripe1 = new FlashStripe(getContext());
        stripe1.setSegments(8);
        // Each stripe is sized to the button's current width and height, so this must run after
        // layout has given the button a size.
        LayoutParams layoutParam = new LayoutParams(getWidth(), getHeight());
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(stripe1, layoutParam);

        stripe2 = new FlashStripe(getContext());
        stripe2.setSegments(4);
        final LayoutParams layoutParam2 = new LayoutParams(getWidth(), getHeight());
        layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Starts the second stripe 10 pixels right of the first so the two bands are not drawn on
        // top of each other.
        layoutParam2.leftMargin = 10;
        addView(stripe2, layoutParam2);

        // Moves the stripe by the full button width, so its left edge ends at the button's right
        // edge and the band leaves the button's bounds.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(stripe1, "translationX",
                0.0f, getWidth());
        // The 30 ms delay applies only to this stripe, so it trails the other and the two do not
        // move in lockstep.
        anim1.setStartDelay(30);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(stripe2, "translationX",
                0.0f, getWidth());
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The stripes are created invisible and appear only here, so they are not seen
                // before they move.
                stripe1.setVisibility(VISIBLE);
                stripe2.setVisibility(VISIBLE);
                AppLog.logVerboseTagged("flash_button", "flash start");
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
                layoutParam2.leftMargin = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE hides the finished stripes and takes them out of layout, but they stay
                // children of the button.
                stripe1.setVisibility(GONE);
                stripe2.setVisibility(GONE);
                AppLog.logVerboseTagged("flash_button", "flash end");
            }

        });
        // The set's duration overrides each child animator's own, so both stripes travel for 1000
        // ms.
        set.setDuration(1000);
        set.play(anim2).with(anim1);
        set.start();
        // Cleared after the first start so later size changes schedule no more flashes.
        flashPending = false;
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        AppLog.logVerboseTagged("flash_button", "changed: " + changed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        AppLog.logVerboseTagged("flash_button", "old wide: " + oldw + " old height: "
        + oldh);
        AppLog.logVerboseTagged("flash_button", "new wide: " + w + " new height: "
                + h);

        // The flash runs 500 ms after the size change, and each size change before the first flash
        // posts its own call.
        if (flashPending) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerFlash(FlashButton.this);
                }
            }, 500);
        }
    }

    /**
     * A filled, slanted band drawn inside a box the size of the button; setSegments must be given
     * a nonzero value before it draws.
     */
    private class FlashStripe extends View {
        Paint paint;
        int segments;
        public FlashStripe(Context context) {
            super(context);
            init();
        }

        private void init() {
            AppLog.logVerboseTagged("flash_button", "flash initialized");
            setVisibility(INVISIBLE);

            int color = getResources().getColor(R.color.fan_flash_color);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        void setSegments(int segs) {
            segments = segs;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Band width is the shorter side divided by segments, and a segment count of zero
            // would throw on this division.
            int length = Math.min(getWidth(), getHeight());
            int rectLength = length / segments;
            AppLog.logVerboseTagged("flash_button", "length: " + length);
            canvas.save();

            Matrix matrix = new Matrix();
            float[] src = {
                0.0f, length,     // bottom left
                0.0f, 0.0f,       // top left
                rectLength, 0.0f, // top right
            };

            float[] dst = {
                    0.0f, length,
                    length / 3, 0.0f,
                    length / 3 + rectLength, 0.0f
            };
            // Maps three corners of the upright band so the top edge shifts right by a third of
            // the length while the bottom-left corner stays put, which leans the band into a
            // parallelogram. For length 90 and 8 segments, rectLength is 11 and length / 3 is 30,
            // so the top corners move from x 0 and 11 to x 30 and 41.
            matrix.setPolyToPoly(src, 0, dst, 0, 3);
            canvas.concat(matrix);
            canvas.drawRect(new Rect(0, 0, rectLength, length), paint);
            // Restores the canvas so the skew does not carry into later drawing.
            canvas.restore();
        }
    }
}
