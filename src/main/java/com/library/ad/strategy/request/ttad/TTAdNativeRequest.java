/*
 * Requests a vertical reward video ad from TTAdSdk for the given unit id, with a fixed user id and
 * media extra set on the slot, and reports the result through BaseAdRequest. performLoad starts
 * the load and returns at once. The listener then passes the SDK error code to reportFailure, or a
 * result built from the loaded ad to reportSuccess.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.library.ad.core.BaseAdRequest;

import app.AppContextHolder;

/**
 * 激励视频
 */
public class TTAdNativeRequest extends BaseAdRequest {

    private TTFullScreenVideoAd fullScreenAd;

    public TTAdNativeRequest(@NonNull String unitId) {
        super("CSJ", unitId);
    }

    @Override
    public void onDestroy() {
        // Runs the base cleanup first, then drops any held full-screen ad reference.
        super.onDestroy();
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
    }

    @Override
    protected boolean performLoad(int timeout) {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext())
                .loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(getUnitId())
                        .setExpressViewAcceptedSize(500,500)
                        .setUserID("tag123")//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Unlike the full-screen request, the failure carries the numeric SDK code
                        // rather than its message text.
                        reportFailure("network_failure", code);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        reportSuccess("network_success", buildResult(ttRewardVideoAd));
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }
                });
        // true signals only that the load was started, not that an ad is available.
        return true;
    }
}
