package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model two. */
public class ModelTwoAdPlace extends AdPlace {
    public ModelTwoAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
