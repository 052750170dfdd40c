/*
 * Builds a TTAdSdk splash ad slot keyed by the unit id inside performLoad, which then returns
 * true. No listener is registered, so this code makes no reportSuccess or reportFailure call.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.library.ad.core.BaseAdRequest;

import com.jallaren.mobileguard.util.UiUtils;

import app.AppContextHolder;

/**
 * 开屏广告
 */
public class TTAdSplashRequest extends BaseAdRequest {
    public TTAdSplashRequest(@NonNull String unitId) {
        // Uses the same "CSJ" tag and unit id handling as the other requests in this package.
        super("CSJ", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext());
        // The accepted image size is the full screen width and height from UiUtils.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getUnitId())
                .setImageAcceptedSize(UiUtils.getScreenWidth(AppContextHolder.getAppContext()), UiUtils.getScreenHeight(AppContextHolder.getAppContext()))
                .build();
        return true;
    }
}
