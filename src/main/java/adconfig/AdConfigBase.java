/*
 * Abstract base for an ad configuration: a subclass supplies a key, request classes per place and
 * ad model, and view classes, and can build the nested place map with addAdClass.
 */
package adconfig;

import com.library.ad.core.BaseAdView;
import com.library.ad.core.BaseAdRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class AdConfigBase {

    protected abstract String getConfigKey();

    protected abstract Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getPlaceClasses();

    protected abstract Map<String, Class<? extends BaseAdView>> getAdViewClasses();

    /**
     * Creates the outer map when it is null and each inner place map on first use, so calls can be
     * chained from null; a repeated placeId and adModel pair overwrites the earlier class.
     */
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> addAdClass(Map<String, Map<Integer, Class<? extends BaseAdRequest>>> adClassMap, String placeId, int adModel, Class<? extends BaseAdRequest> adClass) {
        if (adClassMap == null) {
            adClassMap = new HashMap<>();
        }
        Map<Integer, Class<? extends BaseAdRequest>> model = adClassMap.get(placeId);
        if (model == null) {
            model = new HashMap<>();
            adClassMap.put(placeId, model);
        }
        model.put(adModel, adClass);
        return adClassMap;
    }

}
