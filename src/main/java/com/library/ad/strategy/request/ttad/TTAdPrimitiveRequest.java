package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.library.ad.core.BaseAdRequest;

import java.util.List;

import app.AppContextHolder;

/**
 * 原生信息流
 */
public class TTAdPrimitiveRequest extends BaseAdRequest {
    public TTAdPrimitiveRequest(@NonNull String unitId) {
        super("CSJ", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        // Asks for one feed ad with a 640x320 image, a 2:1 ratio.
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext())
                .loadFeedAd(new AdSlot.Builder()
                        .setCodeId(getUnitId())
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(1)
                        .build(), new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        reportFailure("network_failure", code);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {
                        // Only the first ad is used, matching setAdCount(1).
                        TTFeedAd ttFeedAd = list.get(0);
                        // Unlike the other requests, success passes getAdResult() alongside the
                        // newly built result.
                        reportSuccessWithAdResult("network_success", getAdResult(), buildResult(ttFeedAd));
                    }
                });
        return true;
    }
}
