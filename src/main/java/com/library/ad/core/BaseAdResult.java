package com.library.ad.core;

import com.library.ad.log.AdLog;

/**
 * What a placement's load leaves in the cache ({@link AdManager}): the ad info, the loaded ads, the
 * ad view class that shows natives (from the place's config; null for SDK-rendered ads), and, once
 * shown, the listener the show strategy reports to.
 */
public class BaseAdResult {

    /** Why an ad view could not be bound. */
    public enum BindViewCode {
        NULL_AD_VIEW_CLASS, NULL_AD_CONTAINER, NULL_AD_RESOURCE, FAIL_INIT_AD_VIEW_CLASS, FAIL_BIND_DATA
    }

    public interface BindViewListener {
        void onBindViewCode(AdInfo adInfo, BindViewCode code);
    }

    private final AdInfo adInfo;
    private AdResource adResource;
    private Class adViewClass;
    private AdEventListener adListener;
    private BindViewListener bindViewListener;
    private int layoutIndex;

    public BaseAdResult(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getAdSource() {
        return adInfo.getAdSource();
    }

    public AdResource getAdResource() {
        return adResource;
    }

    public void setAdResource(AdResource adResource) {
        this.adResource = adResource;
    }

    /** The BaseAdView subclass that binds the ads, or null. */
    public Class getAdViewClass() {
        return adViewClass;
    }

    public void setAdViewClass(Class adViewClass) {
        this.adViewClass = adViewClass;
    }

    public AdEventListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    public BindViewListener getBindViewListener() {
        return bindViewListener;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public String getTag() {
        return "place_" + adInfo.getPlaceId() + "_" + adInfo.getAdSource();
    }

    public void notifyBindViewCode(AdInfo adInfo, BindViewCode code) {
        AdLog.log(getTag(), "bind view: " + code);
        if (bindViewListener != null) {
            bindViewListener.onBindViewCode(adInfo, code);
        }
    }
}
