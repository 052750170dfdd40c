/*
 * Static getters and setters for single values kept in the app's default SharedPreferences. Each
 * getter returns a fixed fallback when its key has never been written. Each setter uses apply(),
 * so a read right after the write sees the new value while the disk write finishes in the
 * background. A getter and its setter repeat the same key literal, so renaming it on one side only
 * leaves the stored value unreachable.
 */
package com.jallaren.rocket.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallaren.rocket.data.enums.CallerKillType;

/**
 * It is use to record the data for global uses.
 * At the same time, it has the default value, when it data has not been initial.
 */
public class SettingsPrefs {

    /**
     * Get user mode
     */
    public static String getUserMode(Context context) {
        // The fallback "ENABLE" matches the ENABLE constant's name, so
        // UserModeEnum.getUserModeByName maps an unset mode to ENABLE.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("USER_MODE", "ENABLE");
    }

    public static void setUserMode(Context context, String userMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USER_MODE", userMode)
                .apply();
    }

    public static String getAppWhiteList(Context context) {
        // Returns an empty string until something has stored this key; no setter for it is
        // declared in this class.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_WHITE_LIST", "");
    }

    /**
     * Get statusBar height
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 until setStatusBarHeight has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("STATUS_BAR_HEIGHT", 0);
    }

    public static void setStatusBarHeight(Context context, int height) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("STATUS_BAR_HEIGHT", height)
                .apply();
    }


    /**
     * Whether the settings interface guides users
     */
    public static boolean getRemoveGuideMode(Context context) {
        // Defaults to true while the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("REMOVE_GUIDE_MODE", true);
    }

    public static void setRemoveGuideMode(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("REMOVE_GUIDE_MODE", enable).apply();
    }


    /**
     * Whether global guidance is required
     */
    public static boolean getUserGuideMode(Context context) {
        // Defaults to true while the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("USER_GUIDE_MODE", true);
    }

    public static void setUserGuideMode(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USER_GUIDE_MODE", enable).apply();
    }


    public static void setFirstInstallFlag(Context mContext, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("FIRST_INSTALL_FLAG", flag).apply();
    }

    /**
     * GetCallerKillType
     */
    public static CallerKillType getCallerKillType(Context context) {
        // The type is stored as its integer code rather than its name; an unset key reads as
        // SELF_KILL's code, 10.
        int code = PreferenceManager.getDefaultSharedPreferences(context).getInt("CALLER_KILL_TYPE",
                CallerKillType.SELF_KILL.getCode());
        // Only code 10 gives SELF_KILL; every other stored value, such as 20 or an unknown 15,
        // gives ROCKET_MAN_KILL.
        if (code == CallerKillType.SELF_KILL.getCode()) {
            return CallerKillType.SELF_KILL;
        } else {
            return CallerKillType.ROCKET_MAN_KILL;
        }
    }

    /**
     * Set CallerKillType
     */
    public static void setCallerKillType(Context context, CallerKillType callerKillType) {
        // callerKillType must not be null, since getCode() is called on it directly.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("CALLER_KILL_TYPE", callerKillType.getCode()).apply();
    }

    /**
     * Get the last ass cry time
     */
    public static long getLastAssCryTime(Context context) {
        // The fallback 60 * 60 * 1000 equals 3,600,000, which is one hour if the stored time is in
        // milliseconds.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("LAST_ASS_CRY_TIME", 60 * 60 * 1000);
    }

    /**
     * Set the last ass cry time
     */
    public static void setLastAssCryTime(Context context, long cryTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("LAST_ASS_CRY_TIME", cryTime).apply();
    }
    /**
     * Get the rocket's position x
     */
    public static int getIconX(Context context) {
        // -1 is returned when no position has been saved, a value that no non-negative coordinate
        // can take.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ICON_X", -1);
    }

    public static void setIconX(Context context, int iconX) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("ICON_X", iconX).apply();
    }

    /**
     *
     * Get the rocket's position y
     */
    public static int getIconY(Context context) {
        // -1 is returned when no position has been saved, as for getIconX.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ICON_Y", -1);
    }

    public static void setIconY(Context context, int iconY) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ICON_Y", iconY).apply();
    }

    /*
     * Get the memory usage threshold for showing the cry man
     */
    public static int getMemoryUsageWithCryManShow(Context context) {
        // Falls back to 80 when unset; no setter for this key is declared in this class.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("MEMORY_USAGE_WITH_CRY_MAN_SHOW", 80);
    }
}
