package common;

import android.content.Context;

/**
 * Keeps the application context for the SDK helpers that run without one.
 */
public class ContextUtils {
    private static Context context;

    public static void init(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }
}
