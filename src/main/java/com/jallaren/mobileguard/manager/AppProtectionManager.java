package com.jallaren.mobileguard.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device-dependent choices of the protection screens' effects.
 */
public class AppProtectionManager {

    /**
     * The large ripple image is used on screens of xhdpi density or more; lower densities use the
     * small tiled pattern.
     */
    public static boolean shouldUseLargeImage(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }
}
