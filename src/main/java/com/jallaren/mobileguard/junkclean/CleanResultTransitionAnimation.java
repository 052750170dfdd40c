/*
 * A FrameLayout that plays the final transition of the clean screen over its inflated children.
 * onFinishInflate resets the progress ring, glow and icon, because the children only exist after
 * inflation. playWithDelay stores the caller's listener and, after the delay, runs a chain of
 * steps. First the rolling logo plays while the progress goes from 0 to 100 over 900 ms; then the
 * icon hides, the ring fades to 0.1 alpha and the glow fades in; finally the end of the glow
 * starts fadeOut. The listener gets onAnimationStart with a null animator at the start, and
 * onAnimationEnd 200 ms into the fade.
 */
package com.jallaren.mobileguard.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.ui.widget.widget.RoundProgressView;

public class CleanResultTransitionAnimation extends FrameLayout {
    private RoundProgressView progressView;
    private ImageView iconView;
    private Animator.AnimatorListener endListener;
    private View glowView;

    public CleanResultTransitionAnimation(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        progressView = (RoundProgressView) findViewById(R.id.round_progress_view);
        progressView.setMax(100);
        progressView.setProgress(0f);

        glowView = findViewById(R.id.halo_view);
        glowView.setAlpha(0f);

        iconView = (ImageView) (findViewById(R.id.icon_view));
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.bg_logo_rolling);
        iconView.clearAnimation();
    }

    private void startAnimation() {
        // The cast requires the drawable set in initViews to be an AnimationDrawable.
        AnimationDrawable ad = (AnimationDrawable) iconView.getDrawable();
        ad.start();
        animateProgress();

        if (endListener != null) {
            endListener.onAnimationStart(null);
        }
    }

    private final Animator.AnimatorListener progressEndListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            iconView.setVisibility(GONE);
            progressView.animate()
                    .alpha(0.1f)
                    .setDuration(600)
                    .start();
            // Starts 500 ms after the ring begins fading and runs for 700 ms, so it ends about 1.2
            // s after the progress finishes; its listener then calls fadeOut.
            glowView.animate()
                    .alpha(1f)
                    .setStartDelay(500)
                    .setDuration(700)
                    .setListener(fadeOutListener)
                    .start();
        }
    };

    private void animateProgress() {
        // Animates RoundProgressView through its property named "progress" by reflection, so the
        // view needs a setProgress(float); the setMax(100) call in initViews makes 100 a full
        // ring.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressView,
                "progress", 0, 100);
        objectAnimator.addListener(progressEndListener);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(900);
        objectAnimator.start();
    }

    private final Animator.AnimatorListener fadeOutListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            fadeOut();
        }
    };

    private void fadeOut() {
        animate()
                .translationY(-getHeight() / 3)
                .alpha(0)
                .setDuration(300)
                .start();
        // The end callback fires after 200 ms, before the 300 ms fade is over.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (endListener != null) {
                    endListener.onAnimationEnd(new android.animation.ValueAnimator()); // Kotlin listeners take a non-null Animator
                }
            }
        }, 200);
    }

    void playWithDelay(long delay, Animator.AnimatorListener listener) {
        endListener = listener;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, delay);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
