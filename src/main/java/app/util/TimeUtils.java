package app.util;

import android.os.Build;
import android.os.SystemClock;

public final class TimeUtils {
    /**
     * Matches the unit returned by now(). It is 1e-6 on API 17 and above, so 2,500,000 ns become
     * 2.5 ms, and 1 below API 17, where now() already returns milliseconds.
     */
    private static final double NANOS_TO_MILLIS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? 1d / Math.pow(10, 6) : 1d;

    /**
     * @return The number of milliseconds that have passed since startTimeNanos was retrieved by a call to
     * {@link #now()}.
     */
    public static double elapsedMillisSince(long startTimeNanos) {
        return NANOS_TO_MILLIS * (now() - startTimeNanos);
    }

    /**
     * @return Elapsed realtime in nanoseconds on API 17 and above, uptime in milliseconds otherwise.
     */
    public static long now() {
        // The clocks differ: elapsedRealtimeNanos counts deep sleep, uptimeMillis does not. Start
        // and end values must come from the same device run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return SystemClock.uptimeMillis();
        }
    }
}
