/*
 * Combines interstitial, banner and native request classes in one table for config key "1", and
 * also supplies view classes. getPlaceClasses passes each request class to addAdClass with an
 * integer that varies by request kind: 3 for the four interstitial requests, 2 for the banner
 * request and 1 for the two native requests. Both maps are rebuilt on every call.
 */
package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeTemplateRequest;
import com.library.ad.strategy.request.mopub.MoPubInterstitialBaseRequest;
import com.jallaren.mobileguard.ad.admob.AdMobResultAdView;
import com.jallaren.mobileguard.ad.admob.AdMobBannerRequest;
import com.jallaren.mobileguard.ad.admob.AdMobNativeRequest;
import com.library.ad.strategy.view.FacebookNativeTemplateView;

import java.util.HashMap;
import java.util.Map;

public class MixedAdsConfig extends AdConfigBase {
    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap =new HashMap<>();
        addAdClass(classMap, "", 3, MoPubInterstitialBaseRequest.class);
        addAdClass(classMap, "", 3, FacebookInterstitialBaseRequest.class);
        // Uses the library's AdMobInterstitialAdBaseRequest, not the AdMobInterstitialAdRequest
        // that the interstitial-only configs register.
        addAdClass(classMap, "", 3, AdMobInterstitialAdBaseRequest.class);
        addAdClass(classMap, "", 2, AdMobBannerRequest.class);
        addAdClass(classMap, "", 1, FacebookNativeTemplateRequest.class);
        addAdClass(classMap, "", 1, AdMobNativeRequest.class);
        // The AppLovin interstitial is added last here, after the native requests, and not next to
        // the other three interstitials.
        addAdClass(classMap, "", 3, ApplovinInterstitialRequest.class);
        return classMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        // A new map is built on each call, so changes a caller makes to it do not carry over to
        // later calls.
        Map<String, Class<? extends BaseAdView>> classMap=new HashMap<>();
        classMap.put("", FacebookNativeTemplateView.class);
        classMap.put("", AdMobResultAdView.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        return "1";
    }
}
