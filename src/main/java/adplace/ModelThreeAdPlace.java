package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model three. */
public class ModelThreeAdPlace extends AdPlace {
    public ModelThreeAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
