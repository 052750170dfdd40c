package com.jallaren.mobileguard.screen;

/**
 * Settings of the charging lock screen.
 */
public class ScreenLockConfig {
    /** Whether the overlay permission reported by AppOps must be granted before the lock view is added. */
    private static boolean enforceOverlayPermission = true;

    public static boolean enforceOverlayPermission() {
        return enforceOverlayPermission;
    }
}
