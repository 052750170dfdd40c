package com.jallaren.mobileguard.ad.facebook;

import android.view.ViewGroup;

import placement.AdPlacementView;

/** Shows the loaded native ads of the result (placement "7") in a container. */
public class FacebookAdHelper {
    private static final String PLACE_ID = "7";

    private FacebookAdHelper() {
    }

    /** Shows at most maxCount of the loaded ads; false when none is loaded. */
    public static boolean showAd(ViewGroup container, int maxCount) {
        if (!AdPlacementView.hasAd(PLACE_ID)) {
            return false;
        }
        AdPlacementView.getAd(PLACE_ID).setMaxCount(maxCount);
        new AdPlacementView(PLACE_ID).show(container);
        return true;
    }
}
