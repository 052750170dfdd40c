/*
 * Computes an installed app's total storage size by calling the package manager's
 * getPackageSizeInfo through reflection. The total is the sum of cache, code and data sizes. The
 * result arrives later in a SizeStatsObserver, which writes it back into the loader and, for
 * non-system apps, passes the package name and size to AppSettings. Until that callback runs,
 * getSize returns 0 and hasSize is false.
 */
package com.jallaren.mobileguard.uninstall;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.lang.reflect.Method;

import app.prefs.AppSettings;

public class PackageSizeLoader {
    /**
     * True only when the constructor got a non-null ApplicationInfo; loadSize reads appInfo, so it
     * needs a loader built that way.
     */
    public boolean           hasInfo;
    private       ApplicationInfo            appInfo;
    private       String                     packageName;
    private       long                       size;
    private final PackageManager             packageManager = MobileGuardApplication.getInstance().getPackageManager();

    public PackageSizeLoader(ApplicationInfo appInfo) {
        this.hasInfo = false;

        if (appInfo != null) {
            this.packageName = appInfo.packageName;
            this.appInfo = appInfo;
            this.hasInfo = true;
        }
    }

    /**
     * True when the FLAG_SYSTEM bit is set in flags, whatever other bits are also present.
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Zero means no result has arrived yet, so loadSize queries again; an app reported at zero
     * bytes is therefore re-queried on each call.
     */
    public boolean hasSize() {
        return this.size > 0L;
    }

    public void loadSize() {
        if (this.hasSize()) {
            return;
        }

        String packageName = this.appInfo.packageName;

        try {
            // The method is found by reflection, and any failure to find or invoke it is caught
            // and printed, leaving size at 0.
            Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(packageManager, packageName,
                    new SizeStatsObserver(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    class SizeStatsObserver extends IPackageStatsObserver.Stub {
        PackageSizeLoader loader;

        SizeStatsObserver(PackageSizeLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            long cacheSize = stats.cacheSize;
            long codeSize = stats.codeSize;
            long dataSize = stats.dataSize;

            // The three parts are summed; for example, 2 MB cache, 10 MB code and 5 MB data store
            // 17 MB.
            loader.setSize(cacheSize + codeSize + dataSize);
            // getAppInfo reads the outer loader's appInfo, so system apps get a size but are not
            // recorded in AppSettings.
            if (!isSystemApp(getAppInfo(loader))) {
                AppSettings.setPackageInfoTime(loader.getPackageName(), loader.getSize());
            }
        }
    }

    static ApplicationInfo getAppInfo(PackageSizeLoader loader) {
        return loader.appInfo;
    }
}
