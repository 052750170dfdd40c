// Stand-in for DiscreteSeekBar (org.adw.library.widgets.discreteseekbar, AnderWeb's
// discreteSeekBar, not served): a small working seek bar with the library's progress (0 to 100) and
// OnProgressChangeListener. Drawn as a track with a thumb; dragging along it sets the progress.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {
  public interface OnProgressChangeListener {
    void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

    void onStartTrackingTouch(DiscreteSeekBar seekBar);

    void onStopTrackingTouch(DiscreteSeekBar seekBar);
  }

  /**
   * The bounds stay fixed at 0 and 100 in this stub, unlike the library, whose minimum and maximum
   * can be set in code or through layout attributes.
   */
  private int min = 0;
  private int max = 100;
  private int value = 0;
  private OnProgressChangeListener listener;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float density;

  public DiscreteSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
  }

  public void setOnProgressChangeListener(OnProgressChangeListener listener) {
    this.listener = listener;
  }

  public int getProgress() {
    return value;
  }

  public void setProgress(int progress) {
    setProgress(progress, false);
  }

  private void setProgress(int progress, boolean fromUser) {
    int clamped = Math.max(min, Math.min(max, progress));
    if (clamped != value) {
      value = clamped;
      if (listener != null) {
        listener.onProgressChanged(this, value, fromUser);
      }
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = resolveSize((int) (32 * density), heightMeasureSpec);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
  }

  private float thumbRadius() {
    return 8 * density;
  }

  /**
   * Only a track and a thumb are drawn here, while the library also pops up a floating indicator
   * showing the value as the thumb is dragged.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    float r = thumbRadius();
    float left = getPaddingLeft() + r;
    float right = getWidth() - getPaddingRight() - r;
    float cy = getHeight() / 2f;
    float x = max == min ? left : left + (right - left) * (value - min) / (float) (max - min);
    paint.setStrokeWidth(2 * density);
    paint.setColor(Color.LTGRAY);
    canvas.drawLine(left, cy, right, cy, paint);
    paint.setColor(Color.rgb(0x00, 0x96, 0x88));
    canvas.drawLine(left, cy, x, cy, paint);
    canvas.drawCircle(x, cy, r, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
          listener.onStartTrackingTouch(this);
        }
        updateFromTouch(event.getX());
        return true;
      case MotionEvent.ACTION_MOVE:
        updateFromTouch(event.getX());
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        updateFromTouch(event.getX());
        if (listener != null) {
          listener.onStopTrackingTouch(this);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  private void updateFromTouch(float x) {
    float r = thumbRadius();
    float left = getPaddingLeft() + r;
    float width = getWidth() - getPaddingRight() - r - left;
    float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - left) / width));
    setProgress(min + Math.round(fraction * (max - min)), true);
  }
}
