/*
 * Maps a result's source code string to a concrete strategy in one of four display families. Each
 * method switches on getAdSource and returns null for any code it does not list, so callers must
 * handle a null strategy. The single and capped families accept the same seven codes, the
 * container family four, and the group family only AM. createMultiStrategy returns the
 * single-container family; no method here builds MultiAdStrategy.
 */
package ad.strategy;

import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.show.batmobi.BatmobiBannerStrategy;
import com.library.ad.strategy.show.batmobi.BatmobiInterstitialStrategy;

import adc.AdcCappedAdStrategy;
import adc.AdcSingleAdStrategy;
import ads.NativeViewRenderer;
import ads.FullScreenVideoRenderer;
import ads.RewardVideoRenderer;
import ads.mopub.MoPubBannerAd;
import ads.mopub.MoPubInterstitialAd;
import ads.mopub.MoPubRewardedAd;
import alv.AlvCappedAdStrategy;
import alv.AlvSingleAdStrategy;
import alv.AlvSingleContainerAdStrategy;
import am.AmCappedAdStrategy;
import am.AmGroupAdStrategy;
import am.AmSingleAdStrategy;
import am.AmSingleContainerAdStrategy;
import fb.FbCappedAdStrategy;
import fb.FbSingleAdStrategy;

/**
 * 广告展现策略工厂。
 */
public class AdStrategyFactory {
    /**
     * 按广告源创建 {@link SingleAdStrategy}。
     */
    public static SingleAdStrategy createSingleStrategy(BaseAdResult result) {

        // A string switch, so a null source throws NullPointerException instead of reaching
        // default.
        switch (result.getAdSource()) {
            case "AM":
                return new AmSingleAdStrategy(result);
            case "BM":
                return new BatmobiInterstitialStrategy(result);
            case "FB":
                return new FbSingleAdStrategy(result);
            case "ALV":
                return new AlvSingleAdStrategy(result);
            case "ADC":
                return new AdcSingleAdStrategy(result);
            case "MP":
                return new MoPubInterstitialAd(result);
            case "CSJ":
                return new FullScreenVideoRenderer(result);
            default:
                return null;
        }
    }

    /**
     * 按广告源创建 {@link CappedAdStrategy}。
     */
    public static CappedAdStrategy createCappedStrategy(BaseAdResult result) {
        // Same seven codes as the single family but different classes, so one source can be shown
        // in either form depending on which method the caller picks.
        switch (result.getAdSource()) {
            case "AM":
                return new AmCappedAdStrategy(result);
            case "FB":
                return new FbCappedAdStrategy(result);
            case "ALV":
                return new AlvCappedAdStrategy(result);
            case "BM":
                return new BatmobiBannerStrategy(result);
            case "MP":
                return new MoPubBannerAd(result);

            case "CSJ":
                return new NativeViewRenderer(result);
            case "ADC":
                return new AdcCappedAdStrategy(result);
            default:
                return null;
        }
    }

    /**
     * 按广告源创建 {@link SingleContainerAdStrategy}。
     */
    public static SingleContainerAdStrategy createMultiStrategy(BaseAdResult result) {

        // FB, BM and ADC are not listed, so for example a result from FB gets null here.
        switch (result.getAdSource()) {
            case "AM":
                return new AmSingleContainerAdStrategy(result);
            case "ALV":
                return new AlvSingleContainerAdStrategy(result);
            case "CSJ":
                return new RewardVideoRenderer(result);
            case "MP":
                return new MoPubRewardedAd(result);

            default:
                return null;
        }
    }


    /**
     * Only AM has a group strategy; every other code returns null.
     */
    public static GroupAdStrategy createGroupStrategy(BaseAdResult result) {

        switch (result.getAdSource()) {
            case "AM":
                return new AmGroupAdStrategy(result);

            default:
                return null;
        }
    }


}
