/*
 * Holds process-wide static helpers: decimal rounding, an NqApplication for the app's own package
 * created lazily, and a membership check against a list that holds only the app's own package
 * name. Both caches are filled on first use and never reset.
 */
package com.jallaren.mobileguard.util;

import android.content.Context;

import com.jallaren.mobileguard.data.NqApplication;

import java.util.ArrayList;

public class AppContext {
    public static NqApplication application;
    private static ArrayList<String> packageNames;

    public AppContext() {
    }

    /**
     * Scales by ten to the given power, rounds, then divides back; for example, roundTo(3.14159,
     * 2) gives 314 / 100 = 3.14.
     */
    public static double roundTo(double value, int numberOfDecimalPlaces) {
        int scale = 1;

        for (int factor = 0; factor < numberOfDecimalPlaces; ++factor) {
            scale *= 10;
        }

        double rounded = (int) Math.round(value * scale);
        return rounded / scale;
    }

    public static NqApplication getApplication(Context context) {
        if (context == null) {
            return null;
        } else {
            // Built once from the first non-null context, so later calls return the same instance
            // whatever context they pass.
            if (application == null) {
                String pkgName = context.getPackageName();
                application = new NqApplication(pkgName);
            }

            return application;
        }
    }

    public static boolean containsPackage(Context context, NqApplication app) {
        if (app == null) {
            return false;
        } else {
            // Built on the first call from that context's package name only, so only an app whose
            // packageName equals it matches.
            if (packageNames == null) {
                packageNames = new ArrayList<>();
                packageNames.add(context.getPackageName());
            }

            return packageNames.contains(app.packageName);
        }
    }
}
