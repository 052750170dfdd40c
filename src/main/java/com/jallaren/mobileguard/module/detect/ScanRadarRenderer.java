/*
 * Draws the fixed radar backdrop for the scan screen once into a shared SIZE-square bitmap: a
 * dashed outer ring, a thinner dashed inner ring and a filled disc, each shaded by a white sweep
 * gradient. preload renders the single instance on a background task, and getBitmap returns null
 * until that render has finished. The paint and path are shared by the three draw steps, so each
 * step sets every paint property it depends on.
 */
package com.jallaren.mobileguard.module.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import androidx.core.graphics.ColorUtils;

import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.TaskExecutor;

public class ScanRadarRenderer {
  private static ScanRadarRenderer instance = new ScanRadarRenderer();

  /**
   * Gradients are centred at the origin, which render moves to the bitmap centre; alpha rises from
   * 10 toward the end colour around the circle.
   */
  private final Shader fillShader = new SweepGradient(0, 0, ColorUtils.setAlphaComponent(Color.WHITE, 10), ColorUtils.setAlphaComponent(Color.WHITE, 128));
  private final Shader innerRingShader = new SweepGradient(0, 0, ColorUtils.setAlphaComponent(Color.WHITE, 10), Color.WHITE);
  private final Shader outerRingShader = new SweepGradient(0, 0, ColorUtils.setAlphaComponent(Color.WHITE, 10), ColorUtils.setAlphaComponent(Color.WHITE, 80));

  private final DashPathEffect dashEffect = new DashPathEffect(new float[] {AppUtils.dpToPx(2.0F), AppUtils.dpToPx(2.0F)}, 0);
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
  private final Path path = new Path();

  private final int size = DetectAnimatorView.SIZE;
  /**
   * With SIZE 750, the outer stroke is 46 and the inner stroke 23. The outer radius is 352, the
   * inner radius (727 >> 1) - 46 = 317, and the fill radius 363 - 46 - 23 = 294.
   */
  private final int outerStrokeWidth = size >> 4;
  private final int innerStrokeWidth = size >> 5;

  private final int outerRingRadius = ((size - outerStrokeWidth) >> 1);
  private final int innerRingRadius = ((size - innerStrokeWidth) >> 1) - outerStrokeWidth;
  private final int fillRadius = ((size - innerStrokeWidth) >> 1) - outerStrokeWidth - innerStrokeWidth;

  private final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
  private final Canvas canvas = new Canvas(bitmap);

  private ScanRadarRenderer() {
  }

  public static void preload() {
    TaskExecutor.execute(new TaskExecutor.PriorityTask<>(new Runnable() {
      @Override public void run() {
        renderInstance(getInstance());
      }
    }));
  }

  private boolean rendered;

  private void render() {
    // Makes repeat calls do nothing, so the bitmap is drawn only once.
    if (rendered) return;
    canvas.save();

    // Moves the origin to the centre so the circles and the gradient centres share it.
    canvas.translate(size >> 1, size >> 1);
    drawOuterRing(canvas);
    drawInnerRing(canvas);
    drawFill(canvas);

    canvas.restore();

    rendered = true;
  }

  private void drawFill(Canvas canvas) {
    paint.setStyle(Paint.Style.FILL);
    paint.setShader(fillShader);
    // Clears the dash effect left by the ring steps so the disc is solid.
    paint.setPathEffect(null);
    canvas.drawCircle(0, 0, fillRadius, paint);
  }

  private void drawInnerRing(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(innerStrokeWidth);
    paint.setShader(innerRingShader);
    paint.setPathEffect(dashEffect);
    path.rewind();
    path.addCircle(0, 0, innerRingRadius, Path.Direction.CCW);
    canvas.drawPath(path, paint);
  }

  private void drawOuterRing(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(outerStrokeWidth);
    paint.setShader(outerRingShader);
    paint.setPathEffect(dashEffect);
    path.rewind();
    path.addCircle(0, 0, outerRingRadius, Path.Direction.CCW);
    canvas.drawPath(path, paint);
  }

  public static Bitmap getBitmap() {
    // Null until render has finished.
    return instance.rendered ? instance.bitmap : null;
  }

  static void renderInstance(ScanRadarRenderer renderer) {
    renderer.render();
  }

  static ScanRadarRenderer getInstance() {
    return instance;
  }
}
