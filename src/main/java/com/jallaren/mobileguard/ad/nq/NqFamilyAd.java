/*
 * Shows promotional banners for four other apps, one for each package that is not installed on the
 * device, and records their impressions and clicks as analytics events. attachToContainer stores
 * the target LinearLayout in a static field and then constructs an NqFamilyAd. The constructor
 * checks each package and adds an NqFamilyLayout for every missing one directly to that container,
 * not to itself. A tapped banner calls back onAdClick. NqFamilyLayout calls the static
 * reportImpression once its banner is on screen, and that method reads the static showEventName
 * set during construction.
 */
package com.jallaren.mobileguard.ad.nq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.analytics.EventTracker;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.DisplayUtil;

public class NqFamilyAd extends LinearLayout implements NqFamilyLayout.NqAdClickListener {

	/**
	 * Shared by every instance. addLayoutToContainer appends banners here, so this must be set
	 * before any NqFamilyAd is constructed, as attachToContainer does.
	 */
	private static LinearLayout hostContainer;
	/**
	 * Holds only the most recently added banner.
	 */
	private NqFamilyLayout currentLayout;
	/**
	 * Static because reportImpression is static. It stays null until an instance finds at least
	 * one package missing.
	 */
	private static String showEventName = null;
	private String referrerParams = null;
	private String clickEventName = null;

	private boolean cmInstalled;
	private boolean atfInstalled;
	private boolean msInstalled;
	private boolean cbInstalled;

	public NqFamilyAd(Context context) {
		this(context, null);
	}

	public NqFamilyAd(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAds(context);
	}

	/**
	 * The constructor adds the banners to the container before the NqFamilyAd itself is added, so
	 * the returned count includes both. Example: with an empty container and one of the four
	 * packages installed, three banners plus this view give a count of 4, so it returns true. With
	 * all four installed, only this view is added and it returns false.
	 */
	public static boolean attachToContainer(final LinearLayout container) {
		hostContainer = container;
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final NqFamilyAd adContainer = new NqFamilyAd(container.getContext());
		container.addView(adContainer, layoutPara);

		int childViewCount = container.getChildCount();
		AppLog.logDebug("NqFamilyAd childCount: " + childViewCount);

		return childViewCount > 1;
	}

	private void initAds(Context context) {
		cmInstalled = DisplayUtil.isAppInstalled(getContext(), "com.calretra.coolermaster");
		atfInstalled = DisplayUtil.isAppInstalled(getContext(), "com.zrgiu.antivirus");
		msInstalled = DisplayUtil.isAppInstalled(getContext(), "com.nqmobile.antivirus20");
		cbInstalled = DisplayUtil.isAppInstalled(getContext(), "com.jallaren.mm");

		// Banners are only added while at least one of the promoted apps is missing
		boolean allInstalled = cmInstalled && atfInstalled && msInstalled && cbInstalled;
		if (!allInstalled) {
			setNqfamilyItem(context);
			referrerParams = "&referrer=utm_source%3DSTK%26utm_medium%3DMore%26utm_content%3DBanner%26utm_campaign%3DNQself";
			clickEventName = "More Page NQself Click";
			showEventName = "More Page NQself Show";
		}
	}

	/**
	 * Does nothing when the package is installed. Otherwise it builds the banner from the given
	 * image, logo and string resources and hands it to addLayoutToContainer.
	 */
	private void addAdLayout(Context context, NqFamilyLayout.AdType type, boolean installed, int big_image, int big_icon, int big_title, int big_subtitle) {
		if (!installed) {
			currentLayout = new NqFamilyLayout(context, type);
			currentLayout.setImage(big_image);
			currentLayout.setIcon(big_icon);
			currentLayout.setTitle(big_title);
			currentLayout.setSubTitle(big_subtitle);

			if (currentLayout != null) {
				addLayoutToContainer(currentLayout);
			}
		}
	}

	/**
	 * Registers this view as the banner's click listener so taps reach onAdClick, then appends the
	 * banner at full width.
	 */
	private void addLayoutToContainer(final NqFamilyLayout currentLayout) {
		currentLayout.setNqAdClickListener(this);
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hostContainer.addView(currentLayout, layoutPara);
	}

	@Override
	public void onAdClick(NqFamilyLayout.AdType type) {
		switch (type) {
			case CM:
				DisplayUtil.openMarketPage(getContext(), "com.calretra.coolermaster", referrerParams);
				EventTracker.sendEvent(null, "Ad Clicks", clickEventName, 0L, "Cooler_NQself_Banner");
				break;

			case ATF:
				DisplayUtil.openMarketPage(getContext(), "com.zrgiu.antivirus", referrerParams);
				EventTracker.sendEvent(null, "Ad Clicks", clickEventName, 0L, "ATF_NQself_Banner");
				break;

			case MS:
				DisplayUtil.openMarketPage(getContext(), "com.nqmobile.antivirus20", referrerParams);
				EventTracker.sendEvent(null, "Ad Clicks", clickEventName, 0L, "NQMS_NQself_Banner");
				break;
			case CB:
				DisplayUtil.openMarketPage(getContext(), "com.jallaren.mm", referrerParams);
				EventTracker.sendEvent(null, "Ad Clicks", clickEventName, 0L, "CB_NQself_Banner");
				break;
		}
	}

	/**
	 * NqFamilyLayout calls this once per banner when the banner first appears on screen. The
	 * switch maps the type to the same label that onAdClick uses, and the event name comes from
	 * the static showEventName.
	 */
	public static void reportImpression(NqFamilyLayout.AdType type) {
		String label = "";

		switch (type) {
			case CM:
				label = "Cooler_NQself_Banner";
				break;

			case ATF:
				label = "ATF_NQself_Banner";
				break;

			case MS:
				label = "NQMS_NQself_Banner";
				break;
			case CB:
				label = "CB_NQself_Banner";
				break;
		}

		AppLog.logDebug(showEventName + " " + label);
		EventTracker.sendEvent(null, "Ad Impressions", showEventName, 0L, label);
	}

	/**
	 * The call order sets the order in which the banners appear in the container.
	 */
	private void setNqfamilyItem(Context context) {
		setShowCM(context);
		setShowATF(context);
		setShowMS(context);
		setShowCB(context);
	}

	private void setShowCM(Context context) {
		addAdLayout(context, NqFamilyLayout.AdType.CM, cmInstalled, R.drawable.cm_card, R.drawable.cm_logo, R.string.cm_title, R.string.cm_subtitle);
	}

	private void setShowATF(Context context) {
		addAdLayout(context, NqFamilyLayout.AdType.ATF, atfInstalled, R.drawable.atf_card, R.drawable.atf_logo, R.string.atf_title, R.string.atf_subtitle);
	}

	private void setShowMS(Context context) {
		addAdLayout(context, NqFamilyLayout.AdType.MS, msInstalled, R.drawable.nqms_card, R.drawable.ms_logo, R.string.ms_title, R.string.ms_subtitle);
	}

	private void setShowCB(Context context) {
		addAdLayout(context, NqFamilyLayout.AdType.CB, cbInstalled, R.drawable.callblocker_card, R.drawable.callblocker_logo, R.string.cb_title, R.string.cb_subtitle);
	}

}
