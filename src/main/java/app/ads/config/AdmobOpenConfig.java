/*
 * Registers AdmobOpenRequest with AdConfigBase through addAdClass with the integer 6, and
 * identifies itself with config key "22". It supplies no view classes.
 */
package app.ads.config;

import adconfig.AdConfigBase;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.jallaren.mobileguard.ad.admob.AdmobOpenRequest;

import java.util.HashMap;
import java.util.Map;

public class AdmobOpenConfig extends AdConfigBase {

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses() {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> classMap = new HashMap<>();
        addAdClass(classMap, "", 6,
                AdmobOpenRequest.class);
        return classMap;
    }

    @Override
    protected String getConfigKey() {
        return "22";
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> getAdViewClasses() {
        // Returns null here instead of the new empty HashMap that the adaptive-banner configs
        // return.
        return null;
    }
}
