/*
 * Builds the AdPlace subclass that matches a PlaceConfig's model number, passes it the place id
 * and ad list, then copies adSyId and testType onto it.
 */
package adconfig;

import adplace.AdPlace;
import adplace.ModelFiveAdPlace;
import adplace.ModelFourAdPlace;
import adplace.ModelOneAdPlace;
import adplace.ModelSixAdPlace;
import adplace.ModelThreeAdPlace;
import adplace.ModelTwoAdPlace;

import com.library.ad.data.bean.PlaceConfig;

public class AdPlaceFactory {

    public static AdPlace createAdPlace(PlaceConfig placeConfig) {
        AdPlace place;
        // Models 1 to 6 each map to their own subclass. Any other model falls back to
        // ModelTwoAdPlace, and so does a config with no ad list, which gets a null list.
        if (placeConfig != null && placeConfig.adList != null) {
            switch (placeConfig.model) {
                case 1:
                    place = new ModelOneAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                case 5:
                    place = new ModelFiveAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                case 3:
                    place = new ModelThreeAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                case 4: {
                    place = new ModelFourAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                }
                case 6:
                    place = new ModelSixAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                case 2:
                    place = new ModelTwoAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
                default:
                    place = new ModelTwoAdPlace(placeConfig.placeId, placeConfig.adList);
                    break;
            }
        } else {
            place = new ModelTwoAdPlace(placeConfig.placeId, null);
        }
        // Runs after every branch, so these two settings are applied whichever subclass was
        // chosen.
        place.setAdSyId(placeConfig.adSyId);
        place.setTestType(placeConfig.testType);
        return place;
    }

}
