/*
 * Draws a fading, spreading ring over its host view: start runs a 500 ms animator from 0 to 1 that
 * stores the fraction and invalidates the view, and the host calls draw from its own drawing to
 * paint it. fraction starts at 1, so nothing is drawn before the first start or after an animation
 * ends.
 */
package com.jallaren.mobileguard.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * The exit animation drawn over {@link ExitingView}: a lighter ring of the view's colour spreads
 * from the centre to the corners and fades out in 500 ms; the listener hears its start and end.
 */
public class ExitingDelegate {
    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction = 1f;
    private ValueAnimator animator;

    public ExitingDelegate(View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        // Mixes the colour 40% toward white; for example pure blue 0xFF0000FF becomes 0xFF6666FF.
        paint.setColor(ColorUtils.blendARGB(color, Color.WHITE, 0.4f));
    }

    public void start(Animator.AnimatorListener listener) {
        // A running ring is cancelled first, so only one animator drives fraction.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            view.invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void draw(Canvas canvas) {
        if (fraction >= 1f) {
            return;
        }
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        int alpha = paint.getAlpha();
        paint.setStrokeWidth(view.getWidth() / 20f);
        paint.setAlpha((int) (255 * (1 - fraction)));
        // The radius reaches half the diagonal at fraction 1, so the ring meets the corners; a
        // 200x100 view ends at about 112, while alpha falls from 255 to 0.
        canvas.drawCircle(cx, cy, (float) Math.hypot(cx, cy) * fraction, paint);
        // Restoring the colour's own alpha keeps the fading from compounding across frames.
        paint.setAlpha(alpha);
    }
}
