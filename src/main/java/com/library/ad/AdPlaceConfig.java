package com.library.ad;

/** Whether a placement is configured (see {@link AdConfig}). */
public class AdPlaceConfig {
    private AdPlaceConfig() {
    }

    public static boolean isEnabled(String placeId) {
        return AdConfig.isAdEnabled(placeId);
    }
}
