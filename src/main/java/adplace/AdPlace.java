package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/**
 * A placement as its place config describes it: its ads in waterfall order and the served ids.
 * The subclasses stand for the config's place models 1 to 6.
 */
public abstract class AdPlace {
    protected final String placeId;
    protected final List<AdInfo> adList;
    protected String adSyId;
    protected int testType;

    protected AdPlace(String placeId, List<AdInfo> adList) {
        this.placeId = placeId;
        this.adList = adList;
    }

    public void setAdSyId(String adSyId) {
        this.adSyId = adSyId;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
