/*
 * Process-wide registry that stores each AdConfigBase's view-class and request-class maps under
 * its config key, and answers lookups by key, place and ad model. A key must be registered before
 * the getters or getAdClass can find anything for it; until then they return null.
 */
package adconfig;

import com.library.ad.core.BaseAdView;
import com.library.ad.core.BaseAdRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigRegistry {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static AdConfigRegistry instance;
    private ConcurrentHashMap<String, Map<String, Class<? extends BaseAdView>>> adViewClassMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Map<String, Map<Integer, Class<? extends BaseAdRequest>>>> adClassMap = new ConcurrentHashMap<>();

    private AdConfigRegistry() {}

    public static AdConfigRegistry getInstance() {
        if (instance == null) {
            synchronized (AdConfigRegistry.class) {
                if (instance == null) {
                    instance = new AdConfigRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A null config or null key is ignored. Registering a key again replaces both earlier maps. A
     * null map from the config is stored as an empty HashMap, because ConcurrentHashMap rejects
     * null values.
     */
    public void register(AdConfigBase adConfig) {
        if (adConfig != null && adConfig.getConfigKey() != null) {
            adViewClassMap.put(adConfig.getConfigKey(), adConfig.getAdViewClasses() != null ? adConfig.getAdViewClasses() : new HashMap<>());
            adClassMap.put(adConfig.getConfigKey(), adConfig.getPlaceClasses() != null ? adConfig.getPlaceClasses() : new HashMap<>());
        }
    }

    public ConcurrentHashMap<String, Map<String, Class<? extends BaseAdView>>> getAdViewClassMap() {
        return adViewClassMap;
    }

    /**
     * Returns null when the key, the place or the model is missing. For example, a place
     * registered only for model 1 gives null when asked for model 2.
     */
    public Class<? extends BaseAdRequest> getAdClass(String configKey, String placeId, int adModel) {
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> placeClasses = getAdClassMap(configKey);
        if (placeClasses != null) {
            Map<Integer, Class<? extends BaseAdRequest>> placeClassesMap = placeClasses.get(placeId);
            if (placeClassesMap != null) {
                return placeClassesMap.get(adModel);
            }
        }
        return null;
    }

    public Map<String, Map<Integer, Class<? extends BaseAdRequest>>> getAdClassMap(String configKey) {
        return adClassMap.get(configKey);
    }

    public Map<String, Class<? extends BaseAdView>> getAdViewClasses(String configKey) {
        return adViewClassMap.get(configKey);
    }

}
