/*
 * Adds a fan image to the right edge of this layout whenever its size changes, and spins the fan
 * ten turns counter-clockwise over three seconds with easing at both ends. The animating flag is
 * set in the animator's start callback and cleared on end or cancel, so a size change during a
 * spin returns without adding a fan. Each spin that starts adds a new ImageView, and the shown
 * code never removes it.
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

public class RedFanButton extends RelativeLayout {

    private boolean animating = false;

    public RedFanButton(Context context) {
        super(context);
    }

    public RedFanButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedFanButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startAnimation() {
        // Guards against overlapping spins; the flag is set from onAnimationStart, which runs when
        // start() is called.
        if (animating) {
            return;
        }
        final ImageView fan = new ImageView(getContext());
        fan.setImageResource(R.drawable.red_fan);
        // The fan is square, with its side equal to the layout's height at the time of the size
        // change, and has 10 px margins on both sides.
        final LayoutParams params = new LayoutParams(getHeight(), getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 10;
        params.leftMargin = 10;
        addView(fan, params);
        // The fan stays hidden until the animation starts, so it never shows unrotated; while
        // invisible it still takes up its layout space.
        fan.setVisibility(INVISIBLE);
        // Going from 0 to -3600 degrees makes ten full counter-clockwise turns.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(fan, "rotation", 0, -1800 * 2);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                fan.setVisibility(VISIBLE);
                animating = true;
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged also fires on the first layout, so the spin starts as soon as the view has
        // a real height for the fan.
        startAnimation();
    }
}
