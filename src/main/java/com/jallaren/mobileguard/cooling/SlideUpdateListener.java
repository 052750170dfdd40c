/*
 * Applies each animated offset to both slide views.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.ValueAnimator;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener  {
	
	final SlideRunnable runnable;
	SlideUpdateListener(SlideRunnable slideRunnable) {
		runnable = slideRunnable;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator arg0) {
		// The value passes through its string form and is cut to whole pixels, so both views
		// always move by the same integer amount.
		int value = (int) Float.parseFloat(arg0.getAnimatedValue().toString());
		runnable.upperView.setTranslationY(1F * value);
		runnable.lowerView.setTranslationY(value);
		
	}

	
}
