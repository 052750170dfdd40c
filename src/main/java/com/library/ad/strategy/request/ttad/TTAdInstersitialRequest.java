/*
 * Requests a vertical full-screen video ad from TTAdSdk for the given unit id and hands the
 * outcome to the BaseAdRequest reporting methods. performLoad starts the asynchronous load, and
 * the SDK listener later calls reportFailure with the SDK message or reportSuccess with a result
 * built from the loaded ad.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.library.ad.core.BaseAdRequest;

import app.AppContextHolder;

/**
 * 插屏
 */
public class TTAdInstersitialRequest extends BaseAdRequest {

    /**
     * Holds the loaded ad only for the duration of the load callback, and is reset to null right
     * after success is reported.
     */
    private TTFullScreenVideoAd fullScreenAd;

    public TTAdInstersitialRequest(@NonNull String unitId) {
        // Passes the fixed network tag "CSJ" and the unit id to BaseAdRequest, and getUnitId later
        // supplies it as the SDK code id.
        super("CSJ", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext())
                .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(getUnitId())
                        .setExpressViewAcceptedSize(500, 500)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        reportFailure("network_failure", message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        fullScreenAd = ttFullScreenVideoAd;
                        // A null ad reports neither success nor failure.
                        if (fullScreenAd != null) {
                            reportSuccess("network_success", buildResult(ttFullScreenVideoAd));
                            fullScreenAd = null;
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }
                });
        // true only means the load was started, and the outcome arrives later through the
        // listener.
        return true;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
