package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import app.support.TintedDrawable;
import com.jallaren.mobileguard.module.detect.ScanRadarRenderer;
import com.jallaren.mobileguard.util.InterpolatorUtil;

/**
 * 持续旋转放大动画.
 */
public class LoadingIndicatorDrawable extends TintedDrawable {

    private final Rect bounds = new Rect();

    private final ElapsedTimer timer = new ElapsedTimer();

    private ValueAnimator animator;

    private int rotation;
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            advance(LoadingIndicatorDrawable.this);
            LoadingIndicatorDrawable.this.invalidateSelf();
        }
    };

    private boolean isAnimating() {
        // During the start delay isRunning() is false, so nothing is drawn until the delay ends.
        return animator != null && animator.isRunning();
    }

    private void stopAnimation() {
        if (!isAnimating()) return;
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.cancel();
        animator = null;
        invalidateSelf();
    }

    private void advanceRotation() {
        // Rotation advances 5 degrees per animator update, so spin speed follows the frame rate,
        // not elapsed time.
        rotation += 5;
    }

    static void advance(LoadingIndicatorDrawable drawable) {
        drawable.advanceRotation();
    }

    private final class ElapsedTimer {
        long startTime;
        long duration = 600;
        float getProgress() {
            return InterpolatorUtil.getProgress(startTime, 0, duration);
        }
        void start() {
            // Once startTime is above 0, the first timestamp is kept, so the fade-in and zoom are
            // not restarted by later draws.
            if (startTime > 0) {
                return;
            }
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!isAnimating()) {
            return;
        }
        final Bitmap bitmap = ScanRadarRenderer.getBitmap();
        if (bitmap == null) {
            return;
        }
        timer.start();
        canvas.save();
        float progress = timer.getProgress();
        // Progress drives both alpha and scale. For example, 0.5 gives alpha 127 and half size.
        paint.setAlpha((int) (255 * progress));
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        canvas.scale(progress, progress, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap,null, bounds, paint);
        canvas.restore();
    }

    public void setIconBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    public void startAnimation(long delay) {
        stopAnimation();
        // Used only as a frame ticker; the animated 0 to 1 value is never read.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(delay);
        animator.addUpdateListener(updateListener);
        // A null interpolator makes the ticker linear.
        animator.setInterpolator(null);
        animator.start();
    }

    public void setAnimating(boolean animating) {
        if (animating) {
            // true stops and resets the animation; false does nothing.
            stopAnimation();
            reset();
        }
    }
}
