/*
 * Gives AdConfigBase two native request classes, FacebookNativeTemplateRequest and then
 * AdMobNativeRequest, each registered with the integer 1, plus a freshly built map of three view
 * classes. The key "8" is the only thing that distinguishes it from the other four native-only
 * configs.
 */
package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.facebook.FacebookNativeTemplateRequest;
import com.jallaren.mobileguard.ad.admob.AdMobResultAdView;
import com.jallaren.mobileguard.ad.admob.AdMobNativeRequest;
import com.library.ad.strategy.view.FacebookNativeTemplateView;
import com.jallaren.mobileguard.ad.mopub.MopubResultAdView;

import java.util.HashMap;
import java.util.Map;

public class NativeFbAdmobConfig extends AdConfigBase {
    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap = new HashMap<>();
        addAdClass(classMap, "", 1,
                FacebookNativeTemplateRequest.class);
        addAdClass(classMap, "", 1,
                AdMobNativeRequest.class);
        return classMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        // A new HashMap is created on every call, so no state is shared between callers of this
        // method.
        Map<String, Class<? extends BaseAdView>> classMap=new HashMap<>();
        classMap.put("", FacebookNativeTemplateView.class);
        classMap.put("", AdMobResultAdView.class);
        classMap.put("", MopubResultAdView.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        return "8";
    }
}
