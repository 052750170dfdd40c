/*
 * Renders one large promotional card on the optimization result page from a pair that holds a
 * referrer string and a package name. bind inflates the card layout into this view and fills its
 * image, logo, title and subtitle from resources chosen by package. It routes taps on every
 * descendant to a ClickHandler that opens the store page and logs a click, and it logs one
 * impression per bind call. Each lookup falls back to the cm resources, or the Cooler label, for
 * an unrecognised package.
 */
package com.jallaren.mobileguard.ad.nq;

import android.content.Context;
import androidx.core.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.analytics.EventTracker;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.nq.library.ad.core.BaseAdView;

public class NqFamilyAdOptimizationResultView extends BaseAdView<Pair<String, String>> {
	private View.OnClickListener clickListener;

	public NqFamilyAdOptimizationResultView(Context context) {
		super(context);
	}

	public NqFamilyAdOptimizationResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bind(Pair<String, String> data) {
		// Must run before setClickListener and the findViewById calls, which need the inflated
		// children.
		inflate(getContext(), R.layout.ad_family_optimization_view, this);

		String referrer = data.first;
		String packageName = data.second;

		// Assigned before the recursive walk, because the walk reads this field for every child.
		clickListener = new ClickHandler(referrer, packageName);
		setClickListener(this);

		((ImageView) findViewById(R.id.big_image)).setImageResource(getCardRes(packageName));
		((ImageView) findViewById(R.id.big_icon)).setImageResource(getLogoRes(packageName));
		((TextView) findViewById(R.id.big_title)).setText(getTitleRes(packageName));
		((TextView) findViewById(R.id.big_subtitle)).setText(getSubtitleRes(packageName));
		// The impression is logged on each bind call, not when the card becomes visible.
		EventTracker.sendEvent(null, "Ad Impressions", getShowEventName(referrer), 0L, getBannerName(packageName));
	}

	/**
	 * Sets the shared listener on every descendant, depth first, including nested view groups but
	 * not the root.
	 */
	private void setClickListener(ViewGroup banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			View view = banner.getChildAt(i);
			if (view instanceof ViewGroup) {
				setClickListener((ViewGroup) view);
			}
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * Example: com.zrgiu.antivirus gives atf_card, and any package outside the four cases keeps
	 * cm_card. A null packageName throws NullPointerException from the String switch.
	 */
	private int getCardRes(String packageName) {
		int logoRes = R.drawable.cm_card;
		switch (packageName) {
			case "com.nqmobile.antivirus20":
				logoRes = R.drawable.nqms_card;
				break;
			case "com.zrgiu.antivirus":
				logoRes = R.drawable.atf_card;
				break;
			case "com.calretra.coolermaster":
				logoRes = R.drawable.cm_card;
				break;
			case "com.jallaren.mm":
				logoRes = R.drawable.callblocker_card;
				break;
		}
		return logoRes;
	}

	/**
	 * Same package-to-logo mapping as the main-screen banner, defaulting to cm_logo.
	 */
	protected int getLogoRes(String packageName) {
		int logoRes = R.drawable.cm_logo;

		switch (packageName) {
			case "com.nqmobile.antivirus20":
				logoRes = R.drawable.ms_logo;
				break;

			case "com.zrgiu.antivirus":
				logoRes = R.drawable.atf_logo;
				break;

			case "com.calretra.coolermaster":
				logoRes = R.drawable.cm_logo;
				break;

			case "com.jallaren.mm":
				logoRes = R.drawable.callblocker_logo;
				break;
		}
		return logoRes;
	}

	protected int getTitleRes(String packageName) {
		int titleRes = R.string.cm_title;

		switch (packageName) {
			case "com.nqmobile.antivirus20":
				titleRes = R.string.ms_title;
				break;

			case "com.zrgiu.antivirus":
				titleRes = R.string.atf_title;
				break;

			case "com.calretra.coolermaster":
				titleRes = R.string.cm_title;
				break;

			case "com.jallaren.mm":
				titleRes = R.string.cb_title;
				break;
		}
		return titleRes;
	}

	protected int getSubtitleRes(String packageName) {
		int subtitleRes = R.string.cm_subtitle;

		switch (packageName) {
			case "com.nqmobile.antivirus20":
				subtitleRes = R.string.ms_subtitle;
				break;

			case "com.zrgiu.antivirus":
				subtitleRes = R.string.atf_subtitle;
				break;

			case "com.calretra.coolermaster":
				subtitleRes = R.string.cm_subtitle;
				break;

			case "com.jallaren.mm":
				subtitleRes = R.string.cb_subtitle;
				break;
		}
		return subtitleRes;
	}

	private String getBannerName(String packageName) {
		String type = "Cooler_NQself_Banner";
		switch (packageName) {
			case "com.calretra.coolermaster":
				type = "Cooler_NQself_Banner";
				break;

			case "com.zrgiu.antivirus":
				type = "ATF_NQself_Banner";
				break;

			case "com.nqmobile.antivirus20":
				type = "NQMS_NQself_Banner";
				break;

			case "com.jallaren.mm":
				type = "CB_NQself_Banner";
				break;
		}
		return type;
	}

	/**
	 * The switch has no cases, so the name is always the fixed optimization-result one. A null
	 * referrer still throws NullPointerException.
	 */
	private String getShowEventName(String referrer) {
		String eventName = "Optimization Result Page NQself Show";
		switch (referrer) {
		}
		return eventName;
	}

	private String getClickEventName(String referrer) {
		String eventName = "Optimization Result Page NQself Click";
		switch (referrer) {
		}
		return eventName;
	}

	/**
	 * Keeps the referrer and package from bind so a click opens that package's store page and logs
	 * an Ad Clicks event under its banner label.
	 */
	private final class ClickHandler implements View.OnClickListener {
		final String referrer;
		final String packageName;

		public ClickHandler(String referrer, String packageName) {
			this.referrer = referrer;
			this.packageName = packageName;
		}

		@Override
		public void onClick(View v) {
			DisplayUtil.openMarketPage(getContext(), packageName, referrer);
			EventTracker.sendEvent(null, "Ad Clicks", getClickEventName(referrer), 0L, getBannerName(packageName));
		}
	}


	/**
	 * Releases nothing.
	 */
	@Override
	public void recycle() {
	}
}
