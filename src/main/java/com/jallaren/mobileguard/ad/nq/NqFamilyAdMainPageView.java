/*
 * Renders one promotional banner on the main screen from a pair that holds a referrer string and a
 * package name. The logo, title and subtitle resources are chosen by package. bind inflates the
 * banner layout into this view and routes taps on every descendant to a ClickHandler, which opens
 * the store page and logs a click. bind also logs one impression event per call. Package names
 * other than the four known ones fall back to the cm resources and the Cooler banner label.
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

public class NqFamilyAdMainPageView extends BaseAdView<Pair<String, String>> {
	private View.OnClickListener clickListener;

	public NqFamilyAdMainPageView(Context context) {
		super(context);
	}

	public NqFamilyAdMainPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bind(Pair<String, String> data) {
		// Must run before setClickListener, which only reaches views that already exist as
		// children.
		inflate(getContext(), R.layout.ad_nq_family_banner_view, this);

		String referrer = data.first;
		String packageName = data.second;

		// Set before the recursive walk below, which reads this field for every child.
		clickListener = new ClickHandler(referrer, packageName);
		setClickListener(this);

		((ImageView) findViewById(R.id.nativeAdIcon)).setImageResource(getLogoRes(packageName));
		((TextView) findViewById(R.id.nativeAdTitle)).setText(getTitleRes(packageName));
		((TextView) findViewById(R.id.nativeAdBody)).setText(getSubtitleRes(packageName));

		// Logged on each bind call, whether or not the banner is visible.
		EventTracker.sendEvent(null, "Ad Impressions", getShowEventName(referrer), 0L, getBannerName(packageName));
	}

	/**
	 * Walks the tree depth first and sets the same listener on every descendant, view groups
	 * included, but not on the root passed in.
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
	 * A switch on a null String throws NullPointerException, so packageName must be non-null here
	 * and in the other lookups. An unrecognised name keeps the cm_logo default.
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
	 * The switch has no cases, so the result is always the fixed main-screen name. A null referrer
	 * still throws NullPointerException.
	 */
	private String getShowEventName(String referrer) {
		String eventName = "Main Screen NQself Show";
		switch (referrer) {
		}
		return eventName;
	}

	private String getClickEventName(String referrer) {
		String eventName = "Main Screen NQself Click";
		switch (referrer) {
		}
		return eventName;
	}

	/**
	 * Captures the pair from bind. Each click opens that package's store page with the referrer
	 * and logs an Ad Clicks event under the banner label.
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
	 * Releases nothing. The inflated views and listeners stay in place.
	 */
	@Override
	public void recycle() {
	}

}
