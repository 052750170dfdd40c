package com.library.ad.data.bean;

import com.library.ad.core.AdInfo;

import java.util.List;

/**
 * A placement's config: its ads in waterfall order (each: the key its request class is registered
 * under as ad source, its unit id and ad model), the place model, and the served ids.
 */
public class PlaceConfig {
    public String placeId;
    public int model;
    public List<AdInfo> adList;
    public String adSyId;
    public int testType;
}
