package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.library.ad.core.BaseAdRequest;

import display.ScreenSizes;

import app.AppContextHolder;

/**
 * 开屏广告
 */
public class TTAdSplashRequest extends BaseAdRequest {
    /**
     * Uses the same CSJ source tag as the other TT requests.
     */
    public TTAdSplashRequest(@NonNull String unitId) {
        super("CSJ", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext());
        // The accepted image size is the full screen width and height from ScreenSizes.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getUnitId())
                .setImageAcceptedSize(ScreenSizes.getScreenWidth(), ScreenSizes.getScreenHeight())
                .build();
        return true;
    }
}
