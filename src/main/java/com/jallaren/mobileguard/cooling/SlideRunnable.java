/*
 * Animates one offset shared by the upper and lower views of the drop effect, and attaches update
 * and end listeners that read both views back from it.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.ValueAnimator;
import android.view.View;

class SlideRunnable implements Runnable {
      final View upperView;
      final View lowerView;
	 SlideRunnable(CoolingSnowTransitionAnimation animation, View view1, View view2) {
		upperView = view1;
		lowerView = view2;
	} 
	@Override
	public void run() {
		ValueAnimator animator = null;
		// Runs after layout, so the height is measured: a 3844 px view moves from -3844 to about
		// 1538 over 3.4 s.
		float height = upperView.getHeight();
		animator = ValueAnimator.ofFloat(-height * 1F, height * 0.4f).setDuration(3400);
		animator.addUpdateListener(new SlideUpdateListener(this));
		animator.addListener(new SlideEndListener(this));
		animator.start();
	}


}
