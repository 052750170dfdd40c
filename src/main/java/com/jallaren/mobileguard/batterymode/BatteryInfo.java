package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.os.BatteryStats;
import android.os.SystemClock;
import android.util.SparseArray;

import com.jallaren.mobileguard.util.PowerEstimator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Per-app battery drain read from the platform's battery statistics through PowerEstimator. Where
 * the statistics cannot be read the list is empty.
 */
class BatteryInfo {

    enum DrainType {APP, KERNEL, MEDIASERVER}

    private final Context context;
    private double minPower;

    BatteryInfo(Context context) {
        this.context = context;
    }

    void setMinPower(double minPower) {
        this.minPower = minPower;
    }

    /**
     * One item per uid whose power reaches the minimum, named by the uid's first package, highest
     * power first.
     */
    ArrayList<AppDrainItem> getAppDrainItems() {
        ArrayList<AppDrainItem> items = new ArrayList<AppDrainItem>();
        BatteryStats stats = PowerEstimator.getBatteryStats();
        if (stats == null) {
            return items;
        }
        int which = 3;
        long realtime = stats.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, which);
        SparseArray<? extends BatteryStats.Uid> uidStats = stats.getUidStats();
        for (int i = 0; i < uidStats.size(); i++) {
            BatteryStats.Uid uid = uidStats.valueAt(i);
            double power = PowerEstimator.uidPower(context, uid, realtime, stats, which);
            String[] packages = context.getPackageManager().getPackagesForUid(uid.getUid());
            if (power < minPower || packages == null || packages.length == 0) {
                continue;
            }
            AppDrainItem item = new AppDrainItem(context, packages[0], power);
            item.setForegroundPower(power);
            items.add(item);
        }
        Collections.sort(items);
        return items;
    }
}
