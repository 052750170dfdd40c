package adplace;

import com.library.ad.core.AdInfo;

import java.util.List;

/** A placement of place model six. */
public class ModelSixAdPlace extends AdPlace {
    public ModelSixAdPlace(String placeId, List<AdInfo> adList) {
        super(placeId, adList);
    }
}
