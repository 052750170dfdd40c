package app.ui;

import android.content.SharedPreferences;

public class SettingsPrefs {
    /**
     * Reads the "Setting" file, which is separate from PreferenceUtils' package-named default
     * file.
     */
    private static final SharedPreferences settings = PreferenceUtils.getPreferences("Setting");

    public static int getNavigationBarHeight() {
        final String tag = "NAVIGATION_BAR_HEIGHT";
        return PreferenceUtils.getPreference(settings, tag, 0);
    }

    public static boolean isBoosterEnabled() {
        final String tag = "SUPTER_BOOSTER";
        return PreferenceUtils.getPreference(settings, tag, false);
    }

}
