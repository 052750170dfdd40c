/*
 * Models one dot of a burst effect that starts on a ring, then moves toward the origin while it
 * shrinks and fades. start picks a random radius, delay and starting point. draw derives
 * everything from the time elapsed since start, so start must be called before the first draw.
 * isFinished becomes true once that time covers the full duration.
 */
package com.jallaren.mobileguard.optimization;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * 粒子效果类
 */
class Particle {
  private static TimeInterpolator interpolator = new DecelerateInterpolator();
  private static FloatEvaluator evaluator = new FloatEvaluator();

  private final int delayUnits;
  private final int size;
  private final int distance;
  private final int segments;
  private final long delayPeriod;
  private final long duration;
  private final int startAlpha;

  private PointF position = new PointF();
  private int radius;
  private long delay;
  private long startTime;

  Particle(int delayUnits, int size, int distance, int segments, long delayPeriod, long duration) {
    this(delayUnits, size, distance, segments, delayPeriod, duration, 100);
  }

  Particle(int delayUnits, int size, int distance, int segments, long delayPeriod, long duration,
      int startAlpha) {
    this.delayUnits = delayUnits;
    this.size = size;
    this.distance = distance;
    this.segments = segments;
    this.delayPeriod = delayPeriod;
    this.duration = duration;
    this.startAlpha = startAlpha;
  }

  private void scatter(int radius, PointF result, int delayUnits) {
    double slice = 2 * Math.PI / (double) segments;
    // Segments split the circle into equal slices and delayUnits picks one, with a random angle
    // inside it: with 8 segments and delayUnits 2, the angle falls between π/2 and 3π/4.
    double angle = (float) (slice * ((double) delayUnits + Math.random()));
    result.x = (float) (radius * Math.cos(angle));
    result.y = (float) (radius * Math.sin(angle));
  }

  private float elapsedFraction() {
    long past = AnimationUtils.currentAnimationTimeMillis() - startTime - delay;
    // Clamped to 0..1, so the value stays 0 while the delay runs and 1 after the particle ends.
    float fraction = Math.min(Math.max(1.0f * past / duration, 0.0f), 1.0f);
    return fraction;
  }

  private static float interpolate(float from, float to, float fraction) {
    float value =
        evaluator.evaluate(interpolator.getInterpolation(fraction), Float.valueOf(from), Float.valueOf(to));
    return value;
  }

  void draw(Canvas canvas, Paint paint) {
    float fraction = elapsedFraction();
    // A fraction of 0 means the delay has not passed yet, so nothing is drawn.
    if (fraction == 0.0f) {
      return;
    }

    paint.setAlpha((int) (startAlpha * (1 - fraction)));
    canvas.drawCircle(interpolate(position.x, 0f, fraction),
        interpolate(position.y, 0f, fraction), radius * (1 - fraction), paint);
  }

  boolean isFinished() {
    return elapsedFraction() == 1.0f;
  }

  void start() {
    // The radius lies between half the size and the full size: a size of 20 gives 10 to 19 after
    // truncation.
    radius = (int) ((size >> 1) + Math.random() * (size >> 1));
    // With delayUnits 2 and delayPeriod 100, the delay falls between 200 and 600 ms.
    delay = (long) ((delayUnits + Math.random()) * delayPeriod * (1 + Math.random()));
    startTime = AnimationUtils.currentAnimationTimeMillis();
    scatter((int) (distance * 0.85f + Math.random() * distance * 0.15f), position, delayUnits);
  }
}
