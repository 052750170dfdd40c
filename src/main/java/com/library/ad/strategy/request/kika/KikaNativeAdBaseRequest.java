/*
 * Loads native ads for one unit through NativeAdController and passes single or list results to
 * the shared ad request pipeline. performLoad builds an AdRequest with fixed icon and creative
 * sizes and picks a single-ad or list load based on the requested count. The controller calls back
 * one of the two onSuccess methods or onFailure on this object. The cache listener set in the
 * constructor prefetches each ad's icon and 1200x628 creative before the ads are cached. The
 * optional category from adCategory is applied only to list loads.
 */
package com.library.ad.strategy.request.kika;

import android.text.TextUtils;

import com.adsdk.core.nativead.AdRequest;
import com.adsdk.core.nativead.NativeAd;
import com.adsdk.core.nativead.NativeAdListeners;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrara.pluto.controller.NativeAdController;
import com.library.ad.AdLibrary;
import com.library.ad.core.AbstractAdRequest;
import com.library.ad.data.net.ImageFetcher;
import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;
import com.library.ad.stats.FailReason;
import com.library.ad.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * KIKA原生广告加载器基类，封装了KIKA广告请求相关的操作。
 */

public class KikaNativeAdBaseRequest

		extends AbstractAdRequest<NativeAd>
		implements NativeAdListeners.AdListLoadListener, NativeAdListeners.AdLoadListener {


	/**
	 * The default is empty, and an empty category is not sent.
	 */
	private String category = "";

	/**
	 * Prefetch downloads only warm the cache, so their results and errors are ignored.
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

	public KikaNativeAdBaseRequest(String placementId) {
		super("XM", placementId);

		dataCacheListener(new AbstractAdRequest.DataCacheListener<NativeAd>() {
			@Override
			public void onBeforeCache(List<NativeAd> cacheAdList) {
				if(cacheAdList == null || cacheAdList.isEmpty()) return;

				Iterator<NativeAd> iterator = cacheAdList.iterator();
				// Prefetching is skipped when the request has no ad result yet, even for a
				// non-empty list.
				if(getAdResult() == null) {
					return;
				}
				while(iterator.hasNext()) {
					NativeAd nativeAd = iterator.next();
					String adIcon = nativeAd.getIconUrl();
					ImageFetcher.getInstance(AdLibrary.getContext()).fetch(adIcon, noOpListener);
					LogUtil.log("数据放入缓存之前，开始下载小图片，地址是：" + adIcon);

					// Creatives are keyed by size. Only the "1200x628" entry is prefetched, which
					// matches the creative size requested in performLoad.
					Map<String, String> covers = nativeAd.getCreatives();

					if (!covers.isEmpty() && (covers.size() > 0)){
						String adCover = covers.get("1200x628");
						ImageFetcher.getInstance(AdLibrary.getContext()).fetch(adCover, noOpListener);
						LogUtil.log("数据放入缓存之前，开始下载大图片，地址是：" + adCover);
					}
				}
			}
		});
	}

	/**
	 * Returns this so the call can be chained after construction. The value is read on the next
	 * list load.
	 */
	public KikaNativeAdBaseRequest adCategory(String c){
		category = c;
		return this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailure(String adSourceId, int errorType) {
		// 1001 maps to NO_FILL, 1004 and 1019 map to REQUEST_ERROR, and unlisted codes map to
		// OTHER_ERROR. 1005 and 1024 set only a message, so errorReason stays -1 and "-1" is
		// tracked.
		Integer errorReason = -1;

		String message = "Other error";

		switch (errorType) {
			case 1001:
				message = "No fill";
				errorReason = FailReason.NO_FILL;
				break;

			case 1004:
				message = "Oid is null";
				errorReason = FailReason.REQUEST_ERROR;
				break;

			case 1005:
				message = "No internet";
				break;

			case 1019:
				message = "Sdk no init";
				errorReason = FailReason.REQUEST_ERROR;
				break;

			case 1024:
				message = "Quest too frequently";
				break;

			default:
				message = "Other error";
				errorReason = FailReason.OTHER_ERROR;
				break;
		}

		LogUtil.log("kika 原生广告加载失败: " + adSourceId + ", error: " + message);

		// The message carries the source id and the text for the code: code 1001 ends with "error:
		// No fill".
		notifyLoadFailed("network_failure", "kika 原生广告加载失败: " + adSourceId + ", error: " + message);

		AdEventTracker.track(new AdEvent(getAdInfo(), 203, errorReason.toString()));
	}

	@Override
	public void onSuccess(NativeAd nativeAd) {
		// Both success paths pass the current ad result along with the wrapped ads. A single ad
		// becomes a one-element array.
		notifyLoadedWithResult("network_success", getAdResult(), wrapAds(new NativeAd[]{nativeAd}));
	}

	@Override
	public void onSuccess(List<NativeAd> ads) {
		notifyLoadedWithResult("network_success", getAdResult(), wrapAdList(ads));
	}

	@Override
	protected boolean performLoad(int count) {
		// The "1200x628" creative size must match the key that the cache listener and the view
		// read from getCreatives.
		AdRequest.Builder adDataBuilder = AdRequest.builderForUnit(getUnitId())
				.setIconSize("w100").setCreativeSize("1200x628");

		// A count of 2 or more makes a list load with that count and the optional category. A
		// count of 1 or less loads one ad and ignores the category.
		if(count > 1){

			if(category != null && !TextUtils.isEmpty(category)){
				adDataBuilder.setCategory(category);
			}
			adDataBuilder.setAdCount(count);
			NativeAdController.loadAdList(adDataBuilder, this);

		}else {

			NativeAdController.loadAd(adDataBuilder, this);
		}

		// Always reports that a load started. Errors arrive later through onFailure.
		return true;
	}

}
