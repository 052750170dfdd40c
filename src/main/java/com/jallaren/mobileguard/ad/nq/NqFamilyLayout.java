/*
 * Inflates one banner card, reports it once it reaches the screen, and forwards taps to a listener
 * together with its AdType. A global layout listener keeps a single scroll listener registered,
 * and each scroll checks the view's screen position. ImpressionChecker is also posted once at
 * creation. Both observer listeners are removed when the view leaves the window.
 */
package com.jallaren.mobileguard.ad.nq;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

public class NqFamilyLayout extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
	private ImageView bannerImage;
	private ImageView iconImage;
	private TextView titleText;
	private TextView subtitleText;
	private NqAdClickListener clickListener = null;
	private AdType adType;

	public enum AdType {
		CM,
		ATF,
		MS,
		CB;
	}
	public NqFamilyLayout(Context context, AdType adType) {
		super(context);
		this.adType = adType;
		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a root attaches the layout to this view and returns the root, so
		// mainLayout is this view and the click listener covers the whole card.
		LinearLayout mainLayout = (LinearLayout) mInflater.inflate(R.layout.nqfamily_layout, this);
		mainLayout.setOnClickListener(this);

		bannerImage = (ImageView) mainLayout.findViewById(R.id.big_image);
		iconImage = (ImageView) mainLayout.findViewById(R.id.big_icon);
		titleText = (TextView) mainLayout.findViewById(R.id.big_title);
		subtitleText = (TextView) mainLayout.findViewById(R.id.big_subtitle);

		getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Runs ImpressionChecker on the UI thread 2000 ms after construction.
		postDelayed(new ImpressionChecker(this), 2000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters both observer callbacks so no scroll check runs after the view leaves the
		// window.
		getViewTreeObserver().removeOnScrollChangedListener(this);
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	public void setImage(int resId) {
		bannerImage.setBackgroundResource(resId);
	}

	public void setIcon(int resId) {
		iconImage.setBackgroundResource(resId);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setSubTitle(int resId) {
		subtitleText.setText(resId);
	}

	/**
	 * Set once and never cleared, so each banner reports at most one impression.
	 */
	private boolean impressionReported = false;

	@Override
	public void onScrollChanged() {
		reportIfVisible();
	}

	/**
	 * Compares only the top edge with the screen height. Example: with a height of 1920, a top at
	 * 2000 reports nothing, and a later scroll to 1500 reports once. A top above the screen, which
	 * gives a negative y, also counts.
	 */
	public void reportIfVisible() {
		if (!impressionReported) {
			DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
			int height = displayMetrics.heightPixels;
			int[] location = new int[2];
			getLocationOnScreen(location);
			boolean isWithinScreen = location[1] <= height;
			if (isWithinScreen) {
				impressionReported = true;
				NqFamilyAd.reportImpression(adType);
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// Removing first keeps a single registration, even though global layout fires on every
		// layout pass.
		getViewTreeObserver().removeOnScrollChangedListener(this);
		getViewTreeObserver().addOnScrollChangedListener(this);
	}

	public void setNqAdClickListener(NqAdClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until setNqAdClickListener has been called.
		if (clickListener != null) {
			clickListener.onAdClick(adType);
		}
	}
	public interface NqAdClickListener {

		public void onAdClick(AdType type);
	}
}
