package com.jallaren.mobileguard.ad.triggerad.trigger;

import android.animation.ValueAnimator;

/** Moves the hollow pattern, fades the scan line in and redraws, on each animation frame. */
class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HollowEffect effect;

    InvalidateUpdateListener(HollowEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        effect.offsetX = (Float) animation.getAnimatedValue();
        effect.setForeBitmapAlpha(animation.getAnimatedFraction());
        effect.invalidate();
    }
}
