package com.library.ad;

import com.library.ad.core.AdInfo;
import com.library.ad.data.bean.PlaceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adconfig.AdConfigRegistry;

/**
 * The place configs by placement id. A placement's config is the one its registered ad config
 * (adconfig.AdConfigRegistry) makes: each request class registered for the placement, in a
 * waterfall, with an empty unit id.
 */
public class AdConfig {
    private AdConfig() {
    }

    public static PlaceConfig getPlaceConfig(String placeId) {
        if (placeId == null) {
            return null;
        }
        Map<String, Map<Integer, Class<? extends com.library.ad.core.BaseAdRequest>>> classes =
                AdConfigRegistry.getInstance().getAdClassMap(placeId);
        if (classes == null || classes.isEmpty()) {
            return null;
        }
        List<AdInfo> adList = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, Class<? extends com.library.ad.core.BaseAdRequest>>> place : classes.entrySet()) {
            for (Integer adModel : place.getValue().keySet()) {
                adList.add(new AdInfo(placeId, place.getKey(), "", adModel));
            }
        }
        PlaceConfig config = new PlaceConfig();
        config.placeId = placeId;
        config.model = adList.get(0).getAdModel();
        config.adList = adList;
        return config;
    }

    /** A placement is enabled when it has a config with at least one ad. */
    public static boolean isAdEnabled(String placeId) {
        PlaceConfig config = getPlaceConfig(placeId);
        return config != null && config.adList != null && !config.adList.isEmpty();
    }
}
