/*
 * Loads Du native ads for one placement and reports each outcome to the shared ad request pipeline
 * and to the event tracker. performLoad parses the unit id as an integer, creates a DuNativeAd,
 * sets this object as its listener and starts the load. The SDK then calls onAdLoaded, onError or
 * onClick here. Before loaded ads enter the cache, the listener set in the constructor starts icon
 * and cover downloads. Failures notify the base request and are also mapped to a FailReason for
 * tracking.
 */
package com.library.ad.strategy.request.du;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.library.ad.AdLibrary;
import com.library.ad.core.AbstractAdRequest;
import com.library.ad.data.net.ImageFetcher;
import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;
import com.library.ad.stats.FailReason;
import com.library.ad.util.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Du原生广告加载器基类，封装了Du广告请求相关的操作。
 */

public class DuNativeAdBaseRequest extends AbstractAdRequest<DuNativeAd> implements DuAdListener {

	/**
	 * Ad created by the latest performLoad call. onAdLoaded wraps this instance, and each new load
	 * replaces it.
	 */
	protected DuNativeAd nativeAd;

	/**
	 * Clicks counted over this request's lifetime. The count is pre-incremented, so the first
	 * tracked value is 1.
	 */
	private int clickCount;

	/**
	 * Images are fetched here only to fill the cache ahead of display, so both the result and any
	 * error are dropped.
	 */
	ImageLoader.ImageListener noOpListener = new ImageLoader.ImageListener() {
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// ignore
		}
	};

	public DuNativeAdBaseRequest(String placementId) {
		super("DU", placementId);

		dataCacheListener(new AbstractAdRequest.DataCacheListener<DuNativeAd>() {
			@Override
			public void onBeforeCache(List<DuNativeAd> cacheAdList) {
				if(cacheAdList == null || cacheAdList.isEmpty()) return;

				Iterator<DuNativeAd> iterator = cacheAdList.iterator();
				while(iterator.hasNext()) {
					DuNativeAd nativeAd = iterator.next();
					String adIcon = nativeAd.getIconUrl();
					// For every ad in the list, a download of the icon and of the cover URL starts
					// before the ads are cached.
					ImageFetcher.getInstance(AdLibrary.getContext()).fetch(adIcon, noOpListener);
					LogUtil.log("数据放入缓存之前，开始下载小图片，地址是：" + adIcon);

					String adCover = nativeAd.getImageUrl();
					ImageFetcher.getInstance(AdLibrary.getContext()).fetch(adCover, noOpListener);
					LogUtil.log("数据放入缓存之前，开始下载大图片，地址是：" + adCover);
				}
			}
		});
	}

	/**
	 * Du加载失败
	 */
	@SuppressWarnings("boxing")
	protected void reportFailure(int errorCode) {
		// The default branch always overwrites this -1. For example, 2001 becomes REQUEST_ERROR,
		// and an unlisted code such as 4000 becomes OTHER_ERROR.
		Integer errorReason = -1;

		switch (errorCode) {

			case 1001:
				errorReason = FailReason.NO_FILL;
				break;
			case 2001:
				errorReason = FailReason.REQUEST_ERROR;
				break;
			case 3000:
				errorReason = FailReason.SERVER_ERROR;
				break;
			default:
				errorReason = FailReason.OTHER_ERROR;
				break;
		}

		AdEventTracker.track(new AdEvent(getAdInfo(), 203, errorReason.toString()));
	}

	@Override
	public void onAdLoaded(DuNativeAd ad) {
		// The single ad is wrapped in a one-element array, because the loaded notification takes a
		// list.
		notifyLoaded("network_success", wrapAds(new DuNativeAd[]{nativeAd}));
	}

	@Override
	public void onClick(DuNativeAd ad) {
		// Tracks the running total: the third click sends "3". It then passes 0 to the inner
		// listener if one is set.
		AdEventTracker.track(new AdEvent(getAdInfo(), 302, String.valueOf(++clickCount)));

		if(getInnerAdEventListener() != null) {
			getInnerAdEventListener().onAdEvent(getAdInfo(), 0);
		}
	}

	@Override
	public void onError(DuNativeAd ad, AdError error) {
		String message = "ErrorMessage: " + error.getErrorMessage() + ", ErrorCode:" + error.getErrorCode();
		// The base request is told of the failure first. The raw SDK code is then mapped and
		// tracked.
		notifyLoadFailed("network_failure", message);

		reportFailure(error.getErrorCode());
	}

	@Override
	protected boolean performLoad(int count) {
		// 0 serves as the invalid marker. A non-numeric id such as "abc" leaves it 0, and so does
		// "0", and in both cases the load is refused by returning false.
		int placementId = 0;
		try {
			placementId = Integer.parseInt(getUnitId());
		} catch(Exception e) {
			//  ignore
		}
		if(placementId == 0) return false;

		nativeAd = new DuNativeAd(AdLibrary.getContext(), placementId);
		nativeAd.fill();
		// The listener is attached before load(), so this load's callbacks reach this request.
		nativeAd.setMobulaAdListener(this);
		nativeAd.load();
		return true;
	}

}
