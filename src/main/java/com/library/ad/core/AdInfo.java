package com.library.ad.core;

/**
 * One ad of a placement: the placement id, the ad source code (AM, FB, ALV, ...; in a place config
 * the key its request class is registered under), the unit id and the ad model (1 native, 2 banner,
 * 3 interstitial, 6 app-open).
 */
public class AdInfo {
    private String placeId;
    private String adSource;
    private String unitId;
    private int adModel;
    private int[] clickViews;

    public AdInfo(String placeId, String adSource, String unitId, int adModel) {
        this.placeId = placeId;
        this.adSource = adSource;
        this.unitId = unitId;
        this.adModel = adModel;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getAdModel() {
        return adModel;
    }

    public void setAdModel(int adModel) {
        this.adModel = adModel;
    }

    /** Ids of the views of an ad view that take the ad's clicks; null means the SDK's own. */
    public int[] getClickViews() {
        return clickViews;
    }

    @Override
    public String toString() {
        return "AdInfo{place=" + placeId + ", source=" + adSource + ", unit=" + unitId + ", model=" + adModel + "}";
    }
}
