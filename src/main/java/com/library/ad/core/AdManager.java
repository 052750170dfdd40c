package com.library.ad.core;

import android.view.ViewGroup;

import com.library.ad.log.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.strategy.AdStrategy;
import ad.strategy.AdStrategyFactory;
import ad.strategy.MultiAdStrategy;

/**
 * The loaded result of each placement, kept until it is shown, and its show: a show strategy chosen
 * by the result (an ad view class: the view strategy; else by ad model and source) binds the ads
 * into the container and reports the show.
 */
public class AdManager {

    /** Hears how a placement's load ends. */
    public interface AdListener {
        void onAdLoaded(AdInfo adInfo);

        void onAdFailed(AdInfo adInfo);
    }

    private static final Map<String, BaseAdResult> RESULTS = new ConcurrentHashMap<>();

    private AdManager() {
    }

    public static void putResult(String placeId, BaseAdResult result) {
        RESULTS.put(placeId, result);
    }

    public static BaseAdResult getResult(String placeId) {
        return placeId == null ? null : RESULTS.get(placeId);
    }

    public static boolean hasResult(String placeId) {
        return getResult(placeId) != null;
    }

    public static BaseAdResult removeResult(String placeId) {
        return placeId == null ? null : RESULTS.remove(placeId);
    }

    /**
     * Shows the placement's cached ad: its events go to the listener. The result leaves the cache
     * (an ad is shown once). Returns false when nothing is cached or nothing could be bound.
     */
    @SuppressWarnings("unchecked")
    public static boolean show(String placeId, ViewGroup container, AdEventListener listener) {
        BaseAdResult result = removeResult(placeId);
        if (result == null) {
            AdLog.log("place_" + placeId, "show: no ad loaded");
            return false;
        }
        result.setAdListener(listener);
        AdStrategy strategy = createStrategy(result);
        if (strategy == null) {
            AdLog.log(result.getTag(), "show: no strategy");
            return false;
        }
        boolean bound = strategy.bindAd(container, result.getAdResource());
        if (bound) {
            strategy.show();
        }
        return bound;
    }

    private static AdStrategy createStrategy(BaseAdResult result) {
        if (result.getAdViewClass() != null) {
            return new MultiAdStrategy(result);
        }
        switch (result.getAdInfo().getAdModel()) {
            case 3:
            case 6:
                return AdStrategyFactory.createSingleStrategy(result);
            case 4:
                return AdStrategyFactory.createMultiStrategy(result);
            case 5:
                return AdStrategyFactory.createGroupStrategy(result);
            default:
                return AdStrategyFactory.createCappedStrategy(result);
        }
    }
}
