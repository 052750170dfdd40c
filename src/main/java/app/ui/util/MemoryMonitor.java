package app.ui.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

/**
 * Memory figures of the phone, read from ActivityManager.
 */
public class MemoryMonitor {

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Used memory in percent of the total, 0 to 100.
     */
    public static double getMemoryUsage(Context context) {
        ActivityManager.MemoryInfo info = readMemoryInfo(context);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (info.totalMem - info.availMem) * 100d / info.totalMem;
    }

    /**
     * Available memory in bytes.
     */
    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    /**
     * A size in bytes as text in the largest fitting unit, with the given number of decimals,
     * e.g. 1572864 and 2 give "1.50MB".
     */
    public static String formatSize(long size, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + decimals + "f%s", value, units[unit]);
    }
}
