/*
 * Asks the package manager, through reflection on freeStorageAndNotify, to make free space equal
 * to the data partition's size less one byte. No more can be free, so the request pushes the
 * system to clear caches. Any failure, such as the method not being found, is printed and
 * otherwise ignored.
 */
package com.jallaren.mobileguard.junkclean;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.Method;

/**
 * Asks the system to free app caches (the hidden freeStorageAndNotify, by reflection; where the
 * platform refuses, nothing is freed).
 */
public class FileCleaner {
    private Context context;

    public FileCleaner(Context context) {
        // Keeps the application context rather than an activity.
        this.context = context.getApplicationContext();
    }

    public void cleanCache(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Total size of the partition in bytes, not its free space.
            long dataBytes = stat.getBlockCountLong() * stat.getBlockSizeLong();
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            m.invoke(pm, dataBytes - 1, new ClearCacheObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        context = null;
    }
}
