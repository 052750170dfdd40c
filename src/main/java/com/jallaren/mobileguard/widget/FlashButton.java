/*
 * Plays a one-time light sweep across a relative layout once it has a size. After a size change, a
 * delayed task adds two stripe children, each sized to the layout, and slides both to the right by
 * the layout's full width together over one second. The stripes are hidden when the animation
 * ends. needsFlash is cleared when the sweep starts, so size changes after that queue no further
 * sweep. Each stripe paints a slanted filled band whose width is a fraction of the layout's
 * shorter side.
 */
package com.jallaren.mobileguard.widget;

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

import com.jallaren.mobileguard.R;

public class FlashButton extends RelativeLayout {
    private boolean needsFlash = true;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads getWidth and getHeight at call time, so the stripes and their travel distance match
     * the size reached one second after the size change.
     */
    private void startFlashAnimation() {
        final FlashStripeView stripeA = new FlashStripeView(getContext());
        stripeA.setDivisor(12);
        RelativeLayout.LayoutParams lpa = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        lpa.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(stripeA, lpa);

        final FlashStripeView stripeB = new FlashStripeView(getContext());
        stripeB.setDivisor(6);
        final LayoutParams lpb = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        lpb.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Places stripeB 10 pixels to the right of stripeA at the start.
        lpb.leftMargin = 10;
        addView(stripeB, lpb);

        ObjectAnimator ma = ObjectAnimator.ofFloat(stripeA, "translationX", 0, getWidth());
        // stripeA starts 30 ms after stripeB, so it trails behind it.
        ma.setStartDelay(30);
        ObjectAnimator mb = ObjectAnimator.ofFloat(stripeB, "translationX", 0, getWidth());
        mb.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet as = new AnimatorSet();
        as.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stripeA.setVisibility(View.GONE);
                stripeB.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
                lpb.leftMargin = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                stripeA.setVisibility(View.VISIBLE);
                stripeB.setVisibility(View.VISIBLE);
            }

        });
        // The set's duration overrides both child animators, so each runs for 1000 ms.
        as.setDuration(1000);
        as.play(mb).with(ma);
        as.start();
        needsFlash = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change while needsFlash is still true posts its own delayed task, so changes
        // within the first second can start more than one sweep.
        if (needsFlash)
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    startFlashAnimation();
                }
            }, 1000);
    }

    private class FlashStripeView extends View {
        int divisor;
        Paint paint;

        public FlashStripeView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            // Starts invisible so the stripe stays hidden until onAnimationStart shows it.
            setVisibility(View.INVISIBLE);
            int mScrimColor = getResources().getColor(R.color.flash);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mScrimColor);
        }

        /**
         * The divisor must be nonzero because onDraw divides the shorter side by it; with min 60,
         * divisor 12 gives a 5-pixel band and divisor 6 gives a 10-pixel band.
         */
        void setDivisor(int d) {
            divisor = d;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int min = Math.min(getWidth(), getHeight());
            int ind = min / divisor;
            canvas.save();

            // Skew the stripe so it slants across the button
            Matrix matrix = new Matrix();
            float[] src = new float[] {
                    0, min, 0, 0, ind, 0
            };
            float[] dst = new float[] {
                    0, min, min / 3, 0, min / 3 + ind, 0
            };
            // Maps three points and shears the band: the bottom-left corner (0, min) stays put,
            // while the top edge (0,0) to (ind,0) shifts right by min/3. With min 60, the top
            // shifts right by 20 pixels.
            matrix.setPolyToPoly(src, 0, dst, 0, 3);
            canvas.concat(matrix);
            Rect rect = new Rect(0, 0, ind, min);
            canvas.drawRect(rect, paint);
            // Restores the canvas so the matrix does not carry over into later drawing on the same
            // canvas.
            canvas.restore();
        }
    }
}
