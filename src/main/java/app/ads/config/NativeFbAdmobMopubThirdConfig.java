package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.facebook.FacebookNativeTemplateRequest;
import com.jallaren.mobileguard.ad.admob.AdmobNativeAdView;
import com.jallaren.mobileguard.ad.admob.BaseAdmobNativeRequest;
import com.jallaren.mobileguard.ad.facebook.FacebookResultAdView;
import com.jallaren.mobileguard.ad.mopub.MopubNativeAdView;

import java.util.HashMap;
import java.util.Map;

public class NativeFbAdmobMopubThirdConfig extends AdConfigBase {
    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap = new HashMap<>();
        addAdClass(classMap, "", 1,
                FacebookNativeTemplateRequest.class);
        addAdClass(classMap, "", 1,
                BaseAdmobNativeRequest.class);
        return classMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        Map<String, Class<? extends BaseAdView>> classMap=new HashMap<>();
        classMap.put("", FacebookResultAdView.class);
        classMap.put("", AdmobNativeAdView.class);
        classMap.put("", MopubNativeAdView.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        return "10";
    }
}
