/*
 * Registers three interstitial request classes with AdConfigBase, in the order Facebook, AdMob,
 * AppLovin, each through addAdClass with the integer 3, and reports config key "3". Its place
 * table is rebuilt as a fresh HashMap on every call.
 */
package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.jallaren.mobileguard.ad.admob.AdMobInterstitialAdRequest;

import java.util.HashMap;
import java.util.Map;

public class InterstitialFbAdmobApplovinAltConfig extends AdConfigBase {

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap = new HashMap<>();
        addAdClass(classMap, "", 3,
                FacebookInterstitialBaseRequest.class);
        addAdClass(classMap, "", 3,
                AdMobInterstitialAdRequest.class);
        addAdClass(classMap, "", 3,
                ApplovinInterstitialRequest.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        // The request list matches the other three InterstitialFbAdmobApplovin configs exactly, so
        // only this key, "3", distinguishes this one.
        return "3";
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        // Returns null instead of a map, so this config supplies no view classes.
        return null;
    }
}
