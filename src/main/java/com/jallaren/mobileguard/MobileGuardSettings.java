package com.jallaren.mobileguard;

/**
 * Run-time state the screens consult. Once the high-temperature popup has been shown, the charging
 * lock screen is not added in this process (ScreenChargeService checks isEnabled).
 */
public class MobileGuardSettings {
    private static boolean highTemperatureShown = false;

    public static void setHighTemperatureShown(boolean shown) {
        highTemperatureShown = shown;
    }

    public static boolean isEnabled() {
        return !highTemperatureShown;
    }
}
