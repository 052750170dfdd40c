/*
 * Abstract view that shows one native ad from NativeAdController and reports its clicks. The
 * layout is inflated once in the constructor. bindAdData then fills the cover from the ad's
 * 1200x628 creative, plus the icon, title, description and call-to-action, and registers the view
 * with the controller. The controller calls onAdClicked and onAdOpened on this object. Images come
 * through the shared ImageFetcher: the cover goes through AspectRatioImageHelper, while the icon
 * is set directly. clearAdData releases the ad through the controller.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.core.nativead.NativeAd;
import com.adsdk.core.nativead.NativeAdListeners;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrara.pluto.controller.NativeAdController;
import com.library.ad.AdLibrary;
import com.library.ad.core.AbstractAdView;
import com.library.ad.data.net.ImageFetcher;
import com.library.ad.util.LogUtil;

import java.util.Map;

/**
 * KIKA原生广告布局抽象类，包括图片、ICON，标题和CTA按钮，并封装了点击响应的实现
 */

public abstract class KikaNativeAdBaseView

		extends AbstractAdView
		implements NativeAdListeners.AdInteractionListener {

	/**
	 * The currently bound ad. It is non-null between bindAdData and clearAdData.
	 */
	protected NativeAd adData;

	public KikaNativeAdBaseView(Context context) {
		super(context, "XM");

		// The layout is inflated from the constructor, so a subclass's getLayoutId runs before
		// that subclass's own fields are initialised. It must not rely on them.
		inflateLayout();
	}


	@Override
	protected void loadCoverImage(final ImageView view, String cover) {
		// A null view or an empty URL returns at once and leaves the cover untouched.
		if(view == null) return;
		if(TextUtils.isEmpty(cover)) return;

		ImageFetcher.getInstance(AdLibrary.getContext()).fetch(cover, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if(response != null) {
					Bitmap bitmap = response.getBitmap();
					if(bitmap != null) {
						// The cover bitmap is applied through AspectRatioImageHelper, unlike the
						// icon, which is set directly.
						AspectRatioImageHelper bitmapSetter = new AspectRatioImageHelper(view);

						bitmapSetter.setBitmap(bitmap);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// ignore
			}

		});
	}

	@Override
	public void onAdClicked(String s) {
		// Clicks are reported through the base view. onAdOpened does nothing.
		notifyAdClicked();
	}

	@Override
	public void onAdOpened(String s) {

	}

	@Override
	protected void onBindData(Object ad) {
		// The base passes an untyped object. Anything that is not a NativeAd fails the cast with
		// ClassCastException.
		bindAdData((NativeAd)ad);
	}

	protected void bindAdData(NativeAd data) {
		LogUtil.log(this + "onBindData");

		adData = data;

		ImageView adCover = (ImageView)findChild(getCoverId());
		if(adCover == null) {
			ViewGroup coverContainer = (ViewGroup)findChild(getCoverContainerId());
			if(coverContainer != null) {
				adCover = new ImageView(getContext());
				// If the layout has no direct cover view, a cover ImageView is created inside the
				// container.
				coverContainer.addView(adCover);
			}
		}

		Map<String, String> covers = adData.getCreatives();
		String bigImage = null;
		// bigImage stays null when there is no cover view or no creatives, and loadCoverImage then
		// returns at once.
		if (adCover!= null && !covers.isEmpty() && (covers.size() > 0)) {
			bigImage = covers.get("1200x628");
			LogUtil.logWithTag("bigIconUrl " , bigImage);
		}
		loadCoverImage(adCover, bigImage);

		ImageView adIcon = (ImageView)findChild(getIconId());

		String appIcon = adData.getIconUrl();
		LogUtil.logWithTag("appIconUrl " , appIcon);
		loadIconImage(adIcon, appIcon);

		TextView headline = (TextView)findChild(getTitleId());
		TextView body = (TextView)findChild(getDescriptionId());
		TextView action = (TextView)findChild(getCallToActionId());

		if(headline != null) {
			headline .setText(data.getTitle());
		}

		if(body != null) {
			body.setText(data.getDescription());
		}

		if(action != null) {
			String cta = data.getCallToAction();
			// There is no fallback text. An empty CTA leaves the layout's own text in place.
			if(!TextUtils.isEmpty(cta)) {
				action.setText(cta);
			}
			// Making the CTA non-clickable lets its touches fall through to the ad view registered
			// below.
			action.setClickable(false);
		}

		// This view is passed both as the view to track and as the interaction listener.
		NativeAdController.registerAdView(adData, this, this);

	}


	@Override
	protected void loadIconImage(final ImageView view, String icon) {
		if(view == null) return;
		if(TextUtils.isEmpty(icon)) return;

		ImageFetcher.getInstance(AdLibrary.getContext()).fetch(icon, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if(response != null) {
					Bitmap bitmap = response.getBitmap();
					if(view != null && bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// ignore
			}

		});
	}

	@Override
	public void clearAdData() {
		if(adData != null) {
			// The ad is released through the controller before the reference is dropped. A second
			// call does nothing.
			NativeAdController.releaseAd(adData);
			adData = null;
		}
	}

	protected void inflateLayout() {
		View.inflate(getContext(), getLayoutId(), this);
	}

}
