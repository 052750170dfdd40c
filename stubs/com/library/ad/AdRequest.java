// Stand-in for the app's ad mediation library com.library.ad (not served): a small working replacement.
package com.library.ad;

import android.os.Handler;
import android.os.Looper;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdManager;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdResult;
import com.library.ad.core.BaseAdView;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.log.AdLog;
import com.library.ad.util.ReflectUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfigRegistry;

/**
 * Loads a placement: its place config's ads are tried in order (the request class each names,
 * built by reflection from its unit id) until one fills; that result, with the ad view class the
 * config names for natives, is cached for the placement ({@link AdManager}) until it is shown.
 */
public class AdRequest {
    private static final Set<String> LOADING = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final String placeId;
    private AdManager.AdListener listener;

    public AdRequest(String placeId) {
        this.placeId = placeId;
    }

    public AdRequest listener(AdManager.AdListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the load on the main thread; a placement already cached or loading is left alone. */
    public void load() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::load);
            return;
        }
        if (AdManager.hasResult(placeId)) {
            if (listener != null) {
                listener.onAdLoaded(AdManager.getResult(placeId).getAdInfo());
            }
            return;
        }
        PlaceConfig config = AdConfig.getPlaceConfig(placeId);
        if (config == null || config.adList == null || config.adList.isEmpty()) {
            AdLog.log("place_" + placeId, "no config");
            failed(new AdInfo(placeId, null, null, 0));
            return;
        }
        if (!LOADING.add(placeId)) {
            return;
        }
        loadAt(config, 0);
    }

    private void loadAt(final PlaceConfig config, final int index) {
        if (index >= config.adList.size()) {
            LOADING.remove(placeId);
            failed(config.adList.get(config.adList.size() - 1));
            return;
        }
        AdInfo ad = config.adList.get(index);
        Class<? extends BaseAdRequest> requestClass =
                AdConfigRegistry.getInstance().getAdClass(placeId, ad.getAdSource(), ad.getAdModel());
        BaseAdRequest request = requestClass == null ? null
                : (BaseAdRequest) ReflectUtil.newInstance(requestClass, ad.getUnitId() == null ? "" : ad.getUnitId());
        if (request == null) {
            AdLog.log("place_" + placeId, "no request for " + ad);
            loadAt(config, index + 1);
            return;
        }
        request.load(placeId, ad.getAdModel(), index, 1, new BaseAdRequest.LoadCallback() {
            @Override
            public void onLoaded(BaseAdRequest r, BaseAdResult result) {
                LOADING.remove(placeId);
                result.setAdViewClass(adViewClass(ad.getAdSource(), r.getSource(), ad.getAdModel()));
                AdManager.putResult(placeId, result);
                if (listener != null) {
                    listener.onAdLoaded(result.getAdInfo());
                }
            }

            @Override
            public void onFailed(BaseAdRequest r, String reason) {
                loadAt(config, index + 1);
            }
        });
    }

    /** The ad view class the placement's config names for natives: by source, else by key. */
    private Class<? extends BaseAdView> adViewClass(String key, String source, int adModel) {
        if (adModel != 1) {
            return null;
        }
        Map<String, Class<? extends BaseAdView>> views = AdConfigRegistry.getInstance().getAdViewClasses(placeId);
        if (views == null || views.isEmpty()) {
            return null;
        }
        Class<? extends BaseAdView> viewClass = views.get(source);
        return viewClass != null ? viewClass : views.get(key);
    }

    private void failed(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdFailed(adInfo);
        }
    }
}
