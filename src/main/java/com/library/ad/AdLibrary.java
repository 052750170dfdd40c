package com.library.ad;

import android.content.Context;

/** The library's context: the running application's. */
public class AdLibrary {
    private static Context context;

    private AdLibrary() {
    }

    public static Context getContext() {
        if (context == null) {
            try {
                // android.app.ActivityThread is hidden from the SDK: reached by reflection.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return context;
    }
}
