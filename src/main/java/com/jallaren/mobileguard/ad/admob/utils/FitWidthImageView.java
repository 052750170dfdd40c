/*
 * Sizes the image to the laid-out width while keeping the drawable's intrinsic ratio, with the
 * height capped at width times aspectRatio. setImageDrawable stores the intrinsic width and height
 * in the view tag and tries to resize. Until both the width and the tag are known, the layout
 * listener copies each laid-out width into the params and retries. The view stays invisible until
 * a resize succeeds.
 */
package com.jallaren.mobileguard.ad.admob.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** This image view will adjust its height according to its original ratio (height/width). */
public class FitWidthImageView extends AppCompatImageView {

  public interface OnHeightOverflowListener {
    void onHeightOverflow(FitWidthImageView imageView, int diff);
  }

  /**
   * Called only when the image is cropped, with how many pixels the natural height went over the
   * cap; when null, no one is notified.
   */
  private OnHeightOverflowListener listener;
  // Upper bound of height relative to width
  private float aspectRatio = 0.5802469F;

  public FitWidthImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setVisibility(INVISIBLE);
    setAdjustViewBounds(true);
    addOnLayoutChangeListener(layoutChangeListener);
  }

  private final View.OnLayoutChangeListener layoutChangeListener =
      new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
          ViewGroup.LayoutParams params = getLayoutParams();
          params.width = right - left;
          adjustHeight();
        }
      };

  private void adjustHeight() {
    ViewGroup.LayoutParams params = getLayoutParams();
    if (params == null) {
      return;
    }

    int w = params.width;
    int maxHeight = (int) (w * aspectRatio);
    if (w <= 0) {
      return;
    }

    Object tag = getTag();
    if (tag == null) {
      return;
    }
    int[] dimension = (int[]) tag;
    int ow = dimension[0];
    int oh = dimension[1];
    if (ow <= 0 || oh <= 0) {
      return;
    }

    // The listener is removed once real dimensions are known, so later layout passes, including
    // the one requested below, no longer resize the view.
    removeOnLayoutChangeListener(layoutChangeListener);

    // Example: a width of 1000 with an 800x600 drawable gives 750. The cap is
    // (int)(1000*0.5802469)=580, so the height becomes 580, CENTER_CROP is used and the listener
    // receives 170.
    int height = w * oh / ow;
    params.height = Math.min(height, maxHeight);
    if (height <= maxHeight) {
      setScaleType(ScaleType.FIT_XY);
    } else {
      setScaleType(ScaleType.CENTER_CROP);
      if (listener != null) {
        listener.onHeightOverflow(this, height - maxHeight);
      }
    }
    post(
        new Runnable() {
          @Override
          public void run() {
            setVisibility(VISIBLE);
            requestLayout();
          }
        });
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (drawable != null) {
      setTag(new int[] {drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()});
      adjustHeight();
    }
  }
}
