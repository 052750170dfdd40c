/*
 * Provides a square view that shows a check icon over a ripple, sized from the screen width.
 * startAnimation grows the icon, starts the ripple, and calls the listener's onAnimationStart
 * after 200 ms. stopAnimation cancels the icon animation, stops the ripple, shrinks the whole view
 * over 1000 ms, and calls onAnimationEnd after 1200 ms. setAnimatorListener must be called before
 * either method.
 */
package com.jallaren.mobileguard.optimization;

import static com.jallaren.mobileguard.util.AppUtils.getScreenWidth;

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
import com.jallaren.mobileguard.util.ViewAnimUtil;

public class OptimizationTransitionC extends FrameLayout {

    /**
     * Computed once at class load, multiplying before dividing. For example, a width of 1080 gives
     * 1080*25 = 27000, and 27000/36 = 750.
     */
    static final int SIZE = getScreenWidth() * 25 / 36;

    private ImageView imageView;
    private AnimationListener listener;
    private final LoadingIndicatorDrawable rippleAnimator = new LoadingIndicatorDrawable();

    public OptimizationTransitionC(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.res_check_white);

        imageView = new ImageView(context, attrs);
        // The icon is scaled to SIZE/4 (187 for SIZE 750) inside an image view of SIZE/2 (375).
        // With CENTER scale type, the icon sits in the middle of the circle background.
        imageView.setImageBitmap(Bitmap.createScaledBitmap(src, SIZE >> 2, SIZE >> 2, true));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundResource(R.drawable.res_ripple_circle);
        // The icon stays hidden until startAnimation scales it up.
        imageView.setScaleX(0f);
        imageView.setScaleY(0f);
        addView(this.imageView, new LayoutParams(SIZE >> 1, SIZE >> 1, Gravity.CENTER));
    }

    void startAnimation() {
        // The ripple drawable covers the full SIZE square measured in onMeasure.
        Rect bounds = new Rect(0, 0, SIZE, SIZE);
        rippleAnimator.setBounds(bounds);
        // The icon grows after a 300 ms delay, while the listener is called at 200 ms.
        imageView.animate().scaleX(1f).scaleY(1f).setStartDelay(300).start();
        ViewAnimUtil.startRipple(this, rippleAnimator);
        rippleAnimator.startAnimation(50);

        postDelayed(new Runnable() {
            @Override public void run() {
                listener.onAnimationStart();
            }
        }, 200);
    }

    void stopAnimation() {
        imageView.animate().cancel();
        rippleAnimator.setAnimating(false);
        animate().scaleX(0f).scaleY(0f).setDuration(1000).start();
        postDelayed(new Runnable() {
            @Override public void run() {
                // This fires 200 ms after the 1000 ms shrink should be done.
                listener.onAnimationEnd();
            }
        }, 1000 + 200);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and always reports SIZE by SIZE.
        setMeasuredDimension(SIZE, SIZE);
    }

    public void setAnimatorListener(AnimationListener listener) {
        this.listener = listener;
    }

}
