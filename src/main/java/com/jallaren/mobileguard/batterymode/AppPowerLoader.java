package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryStats;
import android.os.Build;
import android.os.SystemClock;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.batterymode.AppPowerDataAdapter.AppPowerInfo;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.AsyncTask;
import com.jallaren.mobileguard.util.PowerEstimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Background task that gathers per-app power usage, drops this app's own entry, and hands the list
 * to the listener.
 */
public class AppPowerLoader extends AsyncTask<Void, Void, ArrayList<AppPowerInfo>> {
    interface PowerSource {
        ArrayList<AppPowerInfo> collect();
    }

    class BatteryInfoPowerSource implements PowerSource {
        @Override
        public ArrayList<AppPowerInfo> collect() {
            BatteryInfo info = new BatteryInfo(getContext(AppPowerLoader.this));
            // Drain items below 0.01 are left out. Each entry carries the app's foreground power.
            info.setMinPower(0.01);
            ArrayList<AppPowerInfo> infos = new ArrayList<AppPowerInfo>();
            for (AppDrainItem item : info.getAppDrainItems()) {
                AppPowerInfo apInfo = new AppPowerInfo(item.getPackageName(), item.getForegroundPower());
                infos.add(apInfo);
            }
            return infos;
        }
    }

    class BatteryStatsPowerSource implements PowerSource {
        int statsType = 3;
        BatteryStats stats;
        PackageManager packageManager;

        public BatteryStatsPowerSource() {
            stats = PowerEstimator.getBatteryStats();
            packageManager = getContext(AppPowerLoader.this).getPackageManager();
        }

        @Override
        public ArrayList<AppPowerInfo> collect() {
            if (stats == null) {
                // Null when battery stats are unavailable.
                return null;
            }
            // elapsedRealtime is in milliseconds; times 1000 gives microseconds.
            long uptime = SystemClock.elapsedRealtime() * 1000;
            long realtime = stats.computeBatteryRealtime(uptime, statsType);
            UidPowerCollector collector = new UidPowerCollector(realtime);
            PowerEstimator.totalPower(getContext(AppPowerLoader.this), realtime, stats, statsType, collector);
            return collector.buildResults();
        }

        /**
         * Used as a filter callback. exclude always returns false and collects results as a side
         * effect.
         */
        class UidPowerCollector implements PowerEstimator.UidFilter {

            double totalPower = 0;
            double maxPower = 0;
            ArrayList<AppPowerInfo> results = new ArrayList<AppPowerInfo>();
            long batteryRealtime;

            UidPowerCollector(long realtime) {
                batteryRealtime = realtime;
            }

            @Override
            public boolean exclude(BatteryStats.Uid uid) {
                // calculate power usage of the app, then add it to results
                Context context = getContext(AppPowerLoader.this);
                double power = PowerEstimator.uidPower(context, uid, batteryRealtime, stats, statsType);
                // totalPower adds every uid, including those too small to be listed.
                totalPower += power;
                if (power <= 0.0000001) {
                    return false;
                }
                String[] packages = packageManager.getPackagesForUid(uid.getUid());
                // For a uid shared by several packages only the first package is reported.
                // maxPower is updated even when a uid has no package.
                if (packages != null && packages.length > 0) {
                    AppPowerInfo apInfo = new AppPowerInfo(packages[0], power);
                    results.add(apInfo);
                }
                if (power - maxPower > 0.0000001) {
                    maxPower = power;
                }
                return false;
            }

            public ArrayList<AppPowerInfo> buildResults() {
                for (AppPowerInfo apInfo : results) {
                    // Scales each power to a percentage of the largest: max 2.0 and an app at 0.5
                    // give 25.
                    apInfo.setPower(apInfo.getPower() * 100 / maxPower);
                }
                Collections.sort(results, new Comparator<AppPowerInfo>() {
                    @Override
                    public int compare(AppPowerInfo lhs, AppPowerInfo rhs) {
                        // Sorts descending. The int cast makes entries less than 1 point apart
                        // compare equal, e.g. 25.9 against 25.1 gives 0.
                        return (int) (rhs.getPower() - lhs.getPower());
                    }
                });
                return results;
            }
        }
    }

    public interface PowerLoadListener {
        void onLoadStart();

        void onLoadFinished(ArrayList<AppPowerInfo> results);
    }

    private final Context appContext = MobileGuardApplication.getInstance();
    private PowerLoadListener listener;

    AppPowerLoader(PowerLoadListener listener) {
        this.listener = listener;
    }

    private ArrayList<AppPowerInfo> loadAppPowers() {
        PowerSource ps;
        // KitKat and newer use BatteryInfo; older releases read BatteryStats.
        if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            ps = new BatteryInfoPowerSource();
        } else {
            ps = new BatteryStatsPowerSource();
        }

        ArrayList<AppPowerInfo> results = ps.collect();
        AppPowerInfo info = null;
        // If this package appears more than once, only the last match is removed.
        for (AppPowerInfo _info : results) {
            if (appContext.getPackageName().equals(_info.getPackageName())) {
                info = _info;
            }
        }
        if (info != null) {
            // Remove this app from the list
            results.remove(info);
        }
        return results;
    }

    @Override
    protected ArrayList<AppPowerInfo> doInBackground(Void... objects) {
        return loadAppPowers();
    }

    @Override
    protected void onPostExecute(ArrayList<AppPowerInfo> result) {
        // The listener is optional; without one the results are dropped.
        if (listener != null) {
            listener.onLoadFinished(result);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    static Context getContext(AppPowerLoader loader) {
        return loader.appContext;
    }
}
