/*
 * Keeps an ImageView's height proportional to its image, which is stretched with FIT_XY to fill
 * the view. Width arrives through a layout listener and pixel size through setBitmap or
 * setDrawableResource; either may come first, since both paths call updateHeight.
 */
package com.library.ad.strategy.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class AspectRatioImageHelper {
    private ImageView imageView;

    private Pair<Integer, Integer> size;

    /**
     * On each layout it copies the laid-out width into the layout params, until a height has been
     * set.
     */
    View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            imageView.getLayoutParams().width = right - left;
            updateHeight();
        }
    };

    public AspectRatioImageHelper(ImageView imageView) {
        this.imageView = imageView;
        setup();
    }

    private void setup() {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 自适应高
        imageView.addOnLayoutChangeListener(layoutListener);
    }

    private void updateHeight() {
        int width = imageView.getLayoutParams().width;
        // A width of zero or less means there has been no layout yet, or the width is a negative
        // MATCH_PARENT or WRAP_CONTENT constant, so there is nothing to scale.
        if (width <= 0) {
            return;
        }
        if (size == null) {
            return;
        }
        Integer w = size.first;
        Integer h = size.second;

        if (w > 0 && h > 0) {
            // For example, width 600 with a 1200x627 image gives 600*627/1200 = 313, because
            // integer division truncates 313.5.
            imageView.getLayoutParams().height = width * h / w;
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // Removing the listener keeps this requestLayout from triggering
                    // onLayoutChange again.
                    imageView.removeOnLayoutChangeListener(layoutListener);
                    imageView.requestLayout();
                }
            });
        }
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        size = new Pair<>(bitmap.getWidth(), bitmap.getHeight());
        updateHeight();
    }

    public void setDrawableResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        size = new Pair<>(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        updateHeight();
    }
}
