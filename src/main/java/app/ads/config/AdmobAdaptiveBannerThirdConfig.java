/*
 * Supplies AdConfigBase with AdMobAdaptiveBannerRequest, passed to addAdClass with the integer 2,
 * plus an empty view-class map and the config key "26".
 */
package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.jallaren.mobileguard.ad.admob.AdMobAdaptiveBannerRequest;

import java.util.HashMap;
import java.util.Map;

public class AdmobAdaptiveBannerThirdConfig extends AdConfigBase {
    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap = new HashMap<>();
        addAdClass(classMap, "", 2,
                AdMobAdaptiveBannerRequest.class);
        return classMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        return new HashMap<>();
    }

    @Override
    protected String getConfigKey() {
        // Only this key differs from the other adaptive-banner configs, which share the same
        // request and view setup.
        return "26";
    }
}
