/*
 * Reads two settings from the file named Setting, each with a default when the key is absent.
 */
package app.ui;

import android.content.SharedPreferences;

public class SettingsPrefs {
    private static final SharedPreferences settings = PreferenceUtils.getPreferences("Setting");

    public static int getNavigationBarHeight() {
        final String key = "NAVIGATION_BAR_HEIGHT";
        // The default 0 boxes to Integer, so getInt is used and 0 comes back when the key is
        // missing.
        return PreferenceUtils.getPreference(settings, key, 0);
    }

    public static boolean isBoosterEnabled() {
        final String key = "SUPTER_BOOSTER";
        return PreferenceUtils.getPreference(settings, key, false);
    }

}
