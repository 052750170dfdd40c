package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model four. */
public class ModelFourAdPlace extends AdPlace {
    public ModelFourAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
