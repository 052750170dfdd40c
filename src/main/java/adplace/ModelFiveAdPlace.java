package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model five. */
public class ModelFiveAdPlace extends AdPlace {
    public ModelFiveAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
