package com.jallaren.mobileguard.ad;

import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Handles touches only when they fall within the bounds of a text line.
 */
public class AdTextView extends AppCompatTextView {
  private final RectF lineBounds = new RectF();

  public AdTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A touch is handled only inside the drawn extent of some text line. Empty space, including
   * space beside a short line, returns false so the touch is not consumed. Before layout exists,
   * default handling applies.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final float x = event.getX();
    final float y = event.getY();

    final Layout layout = getLayout();
    if (layout == null) {
      return super.onTouchEvent(event);
    }

    for (int i = 0; i < layout.getLineCount(); i++) {
      float left = layout.getLineLeft(i);
      float top = layout.getLineTop(i);
      float right = layout.getLineRight(i);
      float bottom = layout.getLineBottom(i);
      lineBounds.set(left, top, right, bottom);
      if (lineBounds.contains(x, y)) {
        return super.onTouchEvent(event);
      }
    }
    return false;
  }
}
