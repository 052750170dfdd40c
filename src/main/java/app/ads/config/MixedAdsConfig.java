package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeTemplateRequest;
import com.library.ad.strategy.request.mopub.MoPubInterstitialBaseRequest;
import com.jallaren.mobileguard.ad.admob.AdmobNativeAdView;
import com.jallaren.mobileguard.ad.admob.BaseAdmobBannerRequest;
import com.jallaren.mobileguard.ad.admob.BaseAdmobNativeRequest;
import com.jallaren.mobileguard.ad.facebook.FacebookResultAdView;

import java.util.HashMap;
import java.util.Map;

public class MixedAdsConfig extends AdConfigBase {
    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap =new HashMap<>();
        addAdClass(classMap, "", 3, MoPubInterstitialBaseRequest.class);
        addAdClass(classMap, "", 3, FacebookInterstitialBaseRequest.class);
        addAdClass(classMap, "", 3, AdMobInterstitialAdBaseRequest.class);
        addAdClass(classMap, "", 2, BaseAdmobBannerRequest.class);
        addAdClass(classMap, "", 1, FacebookNativeTemplateRequest.class);
        addAdClass(classMap, "", 1, BaseAdmobNativeRequest.class);
        addAdClass(classMap, "", 1, ApplovinInterstitialRequest.class);
        return classMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        Map<String, Class<? extends BaseAdView>> classMap=new HashMap<>();
        classMap.put("", FacebookResultAdView.class);
        classMap.put("", AdmobNativeAdView.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        return "1";
    }
}
