/*
 * Square animated badge for the detection screen. A circular image, chosen by network type, scales
 * in at the centre while a loading indicator drawable animates around it. The view is always
 * measured at SIZE square; the image takes half of that and its bitmap a quarter. The intro starts
 * once inflation finishes, and resetAnimation stops both animations and shrinks the whole view
 * toward its top centre.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.ui.LoadingIndicatorDrawable;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.NetworkUtils;
import com.jallaren.mobileguard.util.ViewAnimUtil;

public class DetectAnimatorView extends FrameLayout {
  /**
   * SIZE is 25/36 of the screen width, so 1080 px gives 750; ScanRadarRenderer sizes its bitmap
   * from it too.
   */
  static final int SIZE = AppUtils.getScreenWidth() * 25 / 36;

  private final LoadingIndicatorDrawable indicator = new LoadingIndicatorDrawable();
  private ImageView imageView;

  public DetectAnimatorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    int networkType = NetworkUtils.getNetworkType();

    // Network type 1 picks the 2G icon; any other value picks the 3G icon.
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), networkType == 1 ? R.drawable.ic_sent_2g : R.drawable.ic_sent_3g);
    imageView = new ImageView(context, attrs);
    imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, SIZE >> 2, SIZE >> 2, true));
    imageView.setScaleType(ImageView.ScaleType.CENTER);
    imageView.setBackgroundResource(R.drawable.shape_circle);
    // Starts at zero scale so the intro animation can grow it to full size.
    imageView.setScaleX(0);
    imageView.setScaleY(0);
    addView(imageView, new LayoutParams(SIZE >> 1, SIZE >> 1, Gravity.CENTER));
  }

  private void startIntroAnimation() {
    // The indicator covers the whole SIZE square, and the image's scale-in starts 300 ms later.
    final Rect bounds = new Rect(0, 0, SIZE, SIZE);
    indicator.setBounds(bounds);
    imageView.animate().scaleX(1).scaleY(1).setStartDelay(300).start();
    ViewAnimUtil.attachDrawable(this, indicator);
    indicator.startAnimation(50);
  }

  void resetAnimation() {
    imageView.animate().cancel();
    indicator.setAnimating(false);
    // Pivot at top centre, so the view shrinks upward toward its top edge.
    setPivotY(0);
    setPivotX(getWidth() >> 1);
    animate().scaleX(0).scaleY(0).start();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    startIntroAnimation();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(SIZE, SIZE);
  }
}
