/*
 * Holds shared interpolator instances and turns a start time, a delay and a duration into an
 * animation progress fraction, using the animation clock.
 */
package com.jallaren.mobileguard.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.FloatRange;

public class InterpolatorUtil {
    private static final Interpolator overshootInterpolator = new OvershootInterpolator();
    private static final Interpolator settlingOvershootInterpolator = new OvershootInterpolator(1.0F);
    private static final Interpolator decInterpolator = new DecelerateInterpolator();
    private static final Interpolator accInterpolator = new AccelerateInterpolator();

    /**
     * Time past the delay on the animation clock; for example, now 1500, start 1000 and delay 200
     * give 300.
     */
    private static long elapsedSince(long startTime, long startDelay) {
        return AnimationUtils.currentAnimationTimeMillis() - startDelay - startTime;
    }

    @FloatRange(from = 0.0D, to = 1.0D)
    public static float getProgress(long startTime, long startDelay, long duration) {
        // A start time of 0 marks an animation that has not started, so progress is 0.
        if (startTime == 0L) {
            return 0.0F;
        } else {
            // Clamped to the range 0 to 1: 300 ms elapsed of 600 gives 0.5, time still inside the
            // delay is negative and gives 0, and time past the end gives 1.
            float p = (float) elapsedSince(startTime, startDelay) * 1.0F / (float) duration;
            p = Math.min(1.0F, p);
            return Math.max(p, 0.0F);
        }
    }
}
