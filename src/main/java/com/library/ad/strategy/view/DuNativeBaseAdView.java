/*
 * Abstract view that shows one Du native ad. onBindData inflates the subclass layout, fills the
 * cover, icon, title, description and call-to-action from the ad, and registers the view for
 * interaction. It then reads the listener already set on the ad by reflection and sets it again
 * wrapped in DuAdListenerWrapper, so callbacks still reach the original listener. That listener
 * can be the request that loaded the ad. Subclasses supply the layout, the child ids and the
 * default call-to-action text.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.library.ad.core.AbstractAdView;
import com.library.ad.util.LogUtil;
import com.library.ad.util.ReflectUtil;

/**
 * Du原生广告布局抽象类，包括图片、ICON，标题和CTA按钮，并封装了点击响应的实现
 */

public abstract class DuNativeBaseAdView extends AbstractAdView<DuNativeAd> {

	protected DuNativeAd nativeAd;

	public DuNativeBaseAdView(Context context) {
		super(context, "DU");
	}

	@Override
	public void clearAdData() {
		// Only drops the reference; nothing is unregistered on the ad.
		if(nativeAd != null) {
			nativeAd = null;
		}
	}

	@Override
	public void onBindData(DuNativeAd nativeAd) {
		this.nativeAd = nativeAd;

		// The layout is inflated at bind time, and every child lookup below depends on it.
		View.inflate(getContext(), getLayoutId(), this);

		LogUtil.logWithTag("du_proxy", "布局中的对象是:" + this.nativeAd);

		ImageView adIcon = (ImageView)findChild(getIconId());
		ImageView adCover = (ImageView)findChild(getCoverId());
		// A layout may provide either a cover ImageView or a cover container. For a container, a
		// full-width ImageView is created and added.
		if(adCover == null) {
			ViewGroup coverContainer = (ViewGroup)findChild(getCoverContainerId());
			if(coverContainer != null) {
				adCover = new ImageView(context);
				coverContainer.addView(adCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		loadCoverImage(adCover, nativeAd.getImageUrl());
		loadIconImage(adIcon, nativeAd.getIconUrl());

		TextView headline = (TextView)findChild(getTitleId());
		TextView body = (TextView)findChild(getDescriptionId());
		TextView action = (TextView)findChild(getCallToActionId());

		if(headline != null) {
			headline.setText(nativeAd.getTitle());
		}

		if(body != null) {
			body.setText(nativeAd.getShortDesc());
		}

		if(action != null) {
			String cta = nativeAd.getCallToAction();
			// A null or empty CTA falls back to defaultCallToAction().
			action.setText(TextUtils.isEmpty(cta) ? defaultCallToAction() : cta);
		}

		this.nativeAd.registerViewForInteraction(this);

		// The wrapper checks for null before forwarding, so a missing listener does not break the
		// callbacks.
		DuAdListener duAdListener = (DuAdListener) ReflectUtil.findField(this.nativeAd, DuAdListener.class);
		nativeAd.setMobulaAdListener(new DuAdListenerWrapper(duAdListener));
	}

	/**
	 * 广告CTA为空时的默认值
	 */
	protected abstract String defaultCallToAction();


	/**
	 * Forwards each callback unchanged to the wrapped listener, and does nothing when that
	 * listener is null.
	 */
	protected class DuAdListenerWrapper implements DuAdListener {
		private final DuAdListener  duAdListener;

		public DuAdListenerWrapper(DuAdListener duAdListener ) {
			this.duAdListener = duAdListener;
		}

		@Override
		public void onAdLoaded(DuNativeAd ad) {
			if (duAdListener!= null)
				duAdListener.onAdLoaded( ad);
		}

		@Override
		public void onClick(DuNativeAd ad) {

			if (duAdListener!= null)
				duAdListener.onClick( ad);

		}

		@Override
		public void onError(DuNativeAd ad, AdError error) {
			if (duAdListener!= null)
				duAdListener.onError( ad,  error);
		}

	}
}
