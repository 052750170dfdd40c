/*
 * When the drop animation ends, hides the view three levels above the upper slide view; the other
 * callbacks do nothing.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.Animator;
import android.view.View;

class SlideEndListener implements Animator.AnimatorListener {
	
	final SlideRunnable runnable;
	SlideEndListener(SlideRunnable slideRunnable) {
		runnable = slideRunnable;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Requires upperView to have at least three ancestors.
		View view = (View) runnable.upperView.getParent().getParent().getParent();
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

}
