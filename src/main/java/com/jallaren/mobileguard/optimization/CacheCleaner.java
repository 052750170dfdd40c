/*
 * Sums the cache sizes of installed non-system apps, leaving out this app, and separately triggers
 * a cache clean. cleanAll resets the shared observer's total and asks the package manager for each
 * app's size. Results arrive later through onGetStatsCompleted, which adds them to the total under
 * a lock on the observer. getCacheSize reads the total under the same lock, so it reflects only
 * the callbacks received so far.
 */
package com.jallaren.mobileguard.optimization;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.junkclean.FileCleaner;
import com.jallaren.mobileguard.util.AppUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 缓存清理类
 */

class CacheCleaner {
    private static final PackageManager packageManager =
            MobileGuardApplication.getInstance().getPackageManager();
    private static final CacheSizeObserver statsObserver = new CacheSizeObserver();

    /**
     * 统计所有非系统应用的缓存大小
     */
    static void cleanAll() {
        CacheSizeObserver.setTotalCacheSize(statsObserver, 0);
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // 去掉自己
        String packageName = MobileGuardApplication.getInstance().getPackageName();
        for (ApplicationInfo installedApp : apps) {
            if (!AppUtils.isSystemApp(installedApp) && !installedApp.packageName.equals(packageName)) {
                queryPackageSize(installedApp.packageName, statsObserver);
            }
        }
    }

    private static void queryPackageSize(String packageName, IPackageStatsObserver.Stub observer) {
        try {
            // getPackageSizeInfo is not in the public SDK, so it is looked up by reflection; any
            // failure is swallowed and that app adds nothing to the total.
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(packageManager, packageName, observer);

        } catch (final Exception e) {
        }
    }

    /**
     * The cache total of the last cleanAll pass, in bytes.
     */
    static long getCacheSize() {
        synchronized (statsObserver) {
            return statsObserver.totalCacheSize;
        }
    }

    /**
     * Asks the system to free the app caches.
     */
    static void clearCache() {
        // Delegates to FileCleaner and does not touch the total that cleanAll builds.
        new FileCleaner(MobileGuardApplication.getInstance()).cleanCache(MobileGuardApplication.getInstance());
    }

    static CacheSizeObserver getStatsObserver() {
        return statsObserver;
    }

    private static class CacheSizeObserver extends IPackageStatsObserver.Stub {
        private long totalCacheSize = 0;

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            long cacheSize = 0;
            synchronized (getStatsObserver()) {
                // Failed or empty results are ignored; otherwise internal and external cache are
                // added together, so 4096 and 1024 bytes add 5120 to the total.
                if (pStats == null || !succeeded) {
                    return;
                }
                cacheSize = pStats.cacheSize + pStats.externalCacheSize;
                totalCacheSize += cacheSize;
            }
        }

        static void setTotalCacheSize(CacheSizeObserver observer, long totalCacheSize) {
            observer.totalCacheSize = totalCacheSize;
        }
    }
}
