package com.library.ad.strategy.request.mopub;

import tracking.AdErrorCodes;
import com.library.ad.stats.AdEvent;
import tracking.EventTracker;

import androidx.annotation.NonNull;

import com.library.ad.core.BaseAdRequest;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;

import java.util.Set;

import app.AppContextHolder;

/**
 * Mopub激励视频广告
 */
public class MopubVideoBaseRequest extends BaseAdRequest<String> {
    public MopubVideoBaseRequest(@NonNull String unitId) {
        super("MP", unitId);
    }

    /**
     * Maps the MoPub integer error code to a tracking code and sends it as event 203. Nothing is
     * sent once the request is destroyed. 1 becomes INVALID_REQUEST, 2 NETWORK_ERROR, and any
     * other value OTHER_ERROR.
     */
    protected void reportLoadError(int error) {
        if (destroyed) {
            return;
        }
        //这里是3方回调错误码，需要根据文档自己判断
        Integer errorCode;
        switch (error) {
            case 1:
                errorCode = AdErrorCodes.INVALID_REQUEST;
                break;
            case 2:
                errorCode = AdErrorCodes.NETWORK_ERROR;
                break;
            default:
                errorCode = AdErrorCodes.OTHER_ERROR;
                break;
        }
        final AdEvent event = new AdEvent(getAdInfo(), 203, errorCode.toString());
        EventTracker.track(event);
    }

    public void onAdFailedToLoad(int error){
        reportFailure("network_failure", error);
    }

    public void onAdLoaded(){
        // 通过 hasRewardedAd 来判断是否有广告
        if (MoPubRewardedAds.hasRewardedAd(getUnitId())) {
            // The result holds only the unit id, since MoPubRewardedAds keeps the loaded ad keyed
            // by unit id.
            reportSuccess("network_success", buildResult(getUnitId()));
        }else {
            reportFailure("network_failure", "加载的回调成功,但是没有广告数据");
        }
    }

    @Override
    protected boolean performLoad(int timeout) {
        // The SDK is initialized on every load. The listener is set before loadRewardedAd so the
        // load callbacks reach this request.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getUnitId()).build();
        MoPub.initializeSdk(AppContextHolder.getCurrentContext(), sdkConfiguration, null);
        // This listener is static on MoPubRewardedAds, not tied to one unit id, and the callbacks
        // do not check adUnitId.
        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {
                onAdLoaded();
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // The failure goes to the request flow first, then to tracking with the mapped
                // code.
                int intCode = errorCode.getIntCode();
                onAdFailedToLoad(intCode);
                reportLoadError(intCode);
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {

            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {

            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) {

            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {

            }
        });
        MoPubRewardedAds.loadRewardedAd(getUnitId());
        // True only means the load was started; the outcome arrives through the listener.
        return true;
    }
}
