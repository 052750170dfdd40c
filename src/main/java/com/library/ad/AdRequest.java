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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfigRegistry;

/**
 * Loads a placement: its place config's ads are tried in order (the request class each names,
 * built by reflection from its unit id) until one fills; that result, with the ad view class the
 * config names for natives, is cached for the placement ({@link AdManager}) until it is shown.
 */
public class AdRequest {
    /** The listeners of each placement's load in flight, told all when it ends. */
    private static final Map<String, List<AdManager.AdListener>> LOADING = new ConcurrentHashMap<>();

    private final String placeId;
    private AdManager.AdListener listener;

    public AdRequest(String placeId) {
        this.placeId = placeId;
    }

    public AdRequest listener(AdManager.AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the load on the main thread; a placement already cached answers at once, one already
     * loading tells this listener too when its load ends.
     */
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
        List<AdManager.AdListener> waiting = LOADING.get(placeId);
        boolean start = waiting == null;
        if (start) {
            waiting = new ArrayList<>();
            LOADING.put(placeId, waiting);
        }
        if (listener != null) {
            waiting.add(listener);
        }
        if (start) {
            loadAt(config, 0);
        }
    }

    private void loadAt(final PlaceConfig config, final int index) {
        if (index >= config.adList.size()) {
            for (AdManager.AdListener l : LOADING.remove(placeId)) {
                l.onAdFailed(config.adList.get(config.adList.size() - 1));
            }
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
                result.setAdViewClass(adViewClass(ad.getAdSource(), r.getSource(), ad.getAdModel()));
                AdManager.putResult(placeId, result);
                for (AdManager.AdListener l : LOADING.remove(placeId)) {
                    l.onAdLoaded(result.getAdInfo());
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
