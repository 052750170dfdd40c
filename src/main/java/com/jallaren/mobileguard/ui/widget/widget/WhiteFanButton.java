/*
 * Spins a fan image at the right end of the button whenever the button's size changes. startSpin
 * adds an ImageView whose sides equal the button's height, keeps it hidden until the rotation
 * begins, and turns it ten times counterclockwise over three seconds. The animating flag, set by
 * the animator's callbacks, makes startSpin return early while a spin is running.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallaren.aotkiller.R;

public class WhiteFanButton extends RelativeLayout {
    /**
     * True from the start of a spin until it ends or is cancelled.
     */
    private boolean animating = false;

    public WhiteFanButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WhiteFanButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startSpin() {
        if (animating) {
            return;
        }

        final ImageView ivFan = new ImageView(getContext());
        ivFan.setImageResource(R.drawable.common_cleaning_button_fengshan2);
        RelativeLayout.LayoutParams fLayoutParams;
        // The side equals the button height, so the button must already have a size, as it does in
        // onSizeChanged.
        fLayoutParams = new RelativeLayout.LayoutParams(getHeight(), getHeight());
        fLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fLayoutParams.rightMargin = 10;
        fLayoutParams.leftMargin = 10;
        addView(ivFan, fLayoutParams);

        ivFan.setVisibility(INVISIBLE);

        // -10 * 360 is -3600 degrees: ten full turns, negative so the fan turns counterclockwise.
        ObjectAnimator anim = ObjectAnimator.ofFloat(ivFan, "rotation", 0.0f, -10 * 360);
        anim.setDuration(3000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ivFan.setVisibility(VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }
        });

        anim.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change tries to start a spin, and changes that come during a running spin are
        // ignored.
        startSpin();
    }

}
