/*
 * Base for ad display strategies: the constructor keeps the result and its ad info, subclasses
 * attach an ad resource to a container through bindAd and record the display through show. The
 * shared listener relays each ad event to whatever listener the result holds when the event fires,
 * so a listener set on the result after construction is still reached. Clicks are also counted by
 * the tracker.
 */
package ad.strategy;

import android.view.ViewGroup;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResult;

import tracking.EventTracker;

/**
 * 所有广告展现形式的父类，负责保存广告展现的方式，
 * 处理广告单次展现的初始化操作。定义所有展现方式需要实现的方法。
 */
public abstract class AdStrategy<AdData> {
    protected BaseAdResult adResult;
    protected AdInfo adInfo;

    /**
     * 绑定前是否隐藏容器。默认隐藏。
     */
    public boolean hideOnEmpty = true;

    /**
     * Each callback skips the relay when the result has no listener; the result field is read only
     * when an event fires, after the constructor has set it.
     */
    protected AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdRequested(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdRequested(adInfo, successId);
            }
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdLoaded(adInfo, successId);
            }
        }

        @Override
        public void onAdClicked(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdClicked(adInfo, successId);
            }
            // Counted even when no listener is set, so click tracking does not depend on the
            // caller.
            EventTracker.recordClick();
        }

        @Override
        public void onAdShown(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdShown(adInfo, successId);
            }
        }

        @Override
        public void onAdClosed(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdClosed(adInfo, successId);
            }
        }

        @Override
        public void onAdFailed(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdFailed(adInfo, successId);
            }
        }

        @Override
        public void onAdRewarded(AdInfo adInfo, int successId) {
            if (adResult.getAdListener() != null) {
                adResult.getAdListener().onAdRewarded(adInfo, successId);
            }
        }
    };

    public AdStrategy(BaseAdResult adResult) {
        this.adResult = adResult;
        // May be null; the show methods in this package check it before recording anything.
        this.adInfo = adResult.getAdInfo();
    }

    /**
     * 显示广告，并执行统计任务。
     */
    public abstract void show();

    /**
     * 绑定广告。
     *
     * @param container 包含广告&自定义视图的容器
     * @param nativeAd  广告
     * @return 是否绑定成功
     */
    public abstract boolean bindAd(ViewGroup container, AdResource<AdData> nativeAd);
}
