package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model one. */
public class ModelOneAdPlace extends AdPlace {
    public ModelOneAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
