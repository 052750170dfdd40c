/*
 * Plays a multi-stage cleanup animation inside a custom RelativeLayout and reports the end to a
 * listener supplied by the caller. scheduleAnimation takes one of two paths after a delay: a star
 * that shrinks away, or an icon tween followed by hiding the content row and squeezing the
 * overlay. Both paths end in scaleListener, which hides the target and slides the overlay up and
 * out. The end of that slide is passed on to the stored listener. startDropAnimation is separate:
 * it inflates a stub and hands two tall views to SlideRunnable.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallaren.mobileguard.R;

public class CoolingSnowTransitionAnimation extends RelativeLayout {

	/**
	 * Chooses the path for scheduleAnimation, but it is read only when the delayed runnable fires.
	 * A second call before then therefore changes the path of the earlier one as well.
	 */
	boolean expanded = false;
	private View targetView;
	private RelativeLayout overlayLayout;
	/**
	 * Set by scheduleAnimation and called from notifyEnd; when it is null, the end is not
	 * reported.
	 */
	private Animator.AnimatorListener endListener;
	private LinearLayout linearContainer;
	private ImageView iconView;
	private ViewStub contentStub;

	public CoolingSnowTransitionAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Screen width sets the lift distance: on a 1080 px wide display the overlay moves up 360 px
	 * while it halves in size and fades. Without a WindowManager or display the metrics stay zero,
	 * so the overlay only scales and fades in place.
	 */
	private void fadeOutOverlay() {
		int height = 0, width = 0;
		WindowManager windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display mDisplay = windowManager != null ? windowManager.getDefaultDisplay() : null;

		DisplayMetrics m = new DisplayMetrics();
		if (mDisplay != null) {
			mDisplay.getMetrics(m);
		}
		width = m.widthPixels;
		height = width / 3;
		overlayLayout.animate().translationY(-height).scaleX(0.5F).scaleY(0.5F).alpha(0).setDuration(500).setListener(slideOutListener).start();
	}

	private final Animator.AnimatorListener slideOutListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator arg0) {
			notifyEnd(arg0);
		}

	};

	private void bindViews() {
		contentStub = (ViewStub) findViewById(R.id.content);
		linearContainer = (LinearLayout) findViewById(R.id.content_layout);
		overlayLayout = (RelativeLayout) findViewById(R.id.after_clean_overlay);
		iconView = (ImageView) findViewById(R.id.icon);
		targetView = findViewById(R.id.target);
	}

	/**
	 * Path used when expanded is false; when the tween ends, animationListener continues the
	 * sequence.
	 */
	private void animateIconIn() {

		Animation anim = (Animation) AnimationUtils.loadAnimation(getContext(),
				R.anim.main_task_clean_anim);
		iconView.setBackgroundResource(R.drawable.ncc_clean_clean_icon);
		targetView.setBackgroundResource(R.drawable.ncc_clean_star_icon);

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(animationListener);
		iconView.startAnimation(anim);
	}

	private void animateScale() {
		targetView.setBackgroundResource(R.drawable.ncc_clean_star_edge);
		iconView.setBackgroundResource(R.drawable.dt_after_clean_center_icon);
		// The pivot is set after layout, when the size is known; a view 100 px square pivots at
		// (80, 30), near its upper right.
		targetView.post(new Runnable() {

			@Override
			public void run() {
				targetView.setPivotX(targetView.getWidth()*0.8f);
				targetView.setPivotY(targetView.getHeight()*0.3f);
			}
		});

		ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "scaleX",
				1, 0).setDuration(800);
		anim.setStartDelay(300);
		anim.addListener(scaleListener);
		anim.setInterpolator(new AccelerateInterpolator(2f));
		// Shrink vertically in step with the horizontal scale
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				targetView.setScaleY(Float.parseFloat(arg0.getAnimatedValue().toString()));

			}
		});

		anim.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound here, after inflation, because every animation method dereferences these
		// fields.
		bindViews();
	}

	public void startDropAnimation() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		ViewParent vp = contentStub.getParent();
		// Inflate the stub only once, while it is still attached
		if (vp != null && vp instanceof ViewGroup) {
			contentStub.inflate();
		}
		// view1 and view2 come from the inflated stub, so they exist only once it has been
		// inflated.
		View view1 = findViewById(R.id.view1);
		View view2 = findViewById(R.id.view2);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
		// Both views share one LayoutParams object and so get the same height: 3.56 times the
		// screen width, which is 3844 px on a 1080 px screen. The cast requires view1's parent to
		// be a RelativeLayout.
		params.height = (int) (width * 3.56F);
		view1.setLayoutParams(params);
		view2.setLayoutParams(params);
		// Posted so that SlideRunnable reads heights after the new size has been laid out.
		view1.post(new SlideRunnable(this,view1, view2));
	}

	void scheduleAnimation(boolean expanding, long millisDelay, Animator.AnimatorListener listener) {
		endListener = listener;
		expanded = expanding;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (expanded) {
					animateScale();
				} else {
					animateIconIn();
				}
			}
		}, millisDelay);
	}

	private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation anim) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			ObjectAnimator linearAnim = ObjectAnimator.ofFloat(linearContainer,
					"alpha", 1, 0).setDuration(500);
			linearAnim.start();
			linearContainer.setVisibility(GONE);
			iconView.setBackgroundResource(R.drawable.dt_after_clean_center_icon);
			targetView.setVisibility(View.GONE);
			// The overlay squeezes horizontally to zero and back over 800 ms; its end reaches
			// scaleListener, the same finish the expanded path uses.
			ObjectAnimator oa = ObjectAnimator.ofFloat(overlayLayout, "scaleX",
					1, 0, 1) .setDuration(800);
			oa.addListener(scaleListener);
			oa.start();
		}
	};

	private final Animator.AnimatorListener scaleListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			targetView.setAlpha(0);
			targetView.setVisibility(View.GONE);
			// Shared finish for both paths, started once the target is hidden.
			fadeOutOverlay();
		}
	};

	private void notifyEnd(final Animator animation) {

		// The 10 ms post runs the caller's callback after the current animator callback has
		// returned.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (endListener != null) {
					// The listener receives the overlay's finished slide-out animator.
					endListener.onAnimationEnd(animation);
				}
			}
		}, 10);

	}
}
