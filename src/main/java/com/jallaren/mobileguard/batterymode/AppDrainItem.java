package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats;

import java.util.HashMap;

/**
 * Sorts by power, highest first.
 */
class AppDrainItem implements Comparable<AppDrainItem> {

    private String label;

    private Drawable icon;

    long totalPower;

    long cpuTimeMs;

    long cpuFgTimeMs;

    long gpsTimeMs;

    long wifiRunningTimeMs;

    long cpuPowerMaUs;

    long wakeLockTimeMs;

    private double foregroundPower;

    double mobilePowerMah;

    private String iconPackageName;

    private double power;

    private String packageName;

    private final Context context;

    private BatteryStats.Uid uid;

    static class CachedAppInfo {

        String label;

        String packageName;

        Drawable icon;

    }

    /**
     * Keyed by uid as a decimal string, and held per instance.
     */
    private final HashMap<String, CachedAppInfo> sStatsCache = new HashMap<>();

    /**
     * Label and icon come from the package manager. If the package is not found, both stay null.
     */
    public AppDrainItem(Context context, String packageName, double power) {
        this.context = context;
        this.power = power;
        BatteryInfo.DrainType type = BatteryInfo.DrainType.APP;
        this.packageName = packageName;

        loadPackageInfo(packageName);
    }

    public AppDrainItem(Context context, String packageName, int i, double power) {
        this.context = context;
        this.power = power;
        this.packageName = packageName;
        BatteryInfo.DrainType type = BatteryInfo.DrainType.APP;

        loadPackageInfo(packageName);
    }

    /**
     * power comes from values[0] and stays 0 when values is null. With a null uid, label and icon
     * stay null.
     */
    public AppDrainItem(final Context context, BatteryInfo.DrainType type, final BatteryStats.Uid uid,
                        double[] values) {
        this.context = context;
        if (values != null) {
            power = values[0];
        }
        this.uid = uid;
        if (uid != null) {
            initFromUid(uid);
        }
    }

    /**
     * Needs a non-null uid. Labels start as package names and are replaced by app labels up to the
     * first package that has an icon. The loop stops there, so later packages keep their package
     * names.
     */
    private void buildCache() {
        PackageManager pm = context.getPackageManager();

        int uid = this.uid.getUid();

        Drawable defaultActivityIcon = pm.getDefaultActivityIcon();
        String[] packages = pm.getPackagesForUid(uid);

        // The uid number becomes the label, and no icon is set.
        if (packages == null) {
            label = Integer.toString(uid);
            return;
        }

        String[] packageLabels = new String[packages.length];
        System.arraycopy(packages, 0, packageLabels, 0, packages.length);

        for (int i = 0; i < packageLabels.length; i++) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageLabels[i], 0);
                CharSequence label = ai.loadLabel(pm);
                if (label != null) {
                    packageLabels[i] = label.toString();
                }
                if (ai.icon != 0) {
                    iconPackageName = packages[i];
                    icon = ai.loadIcon(pm);
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        if (icon == null) {
            icon = defaultActivityIcon;
        }

        // With several packages, the first one that has a shared-user label sets the label. Its
        // icon replaces the earlier one when it has one. If none has such a label, label keeps its
        // previous value.
        if (packageLabels.length == 1) {
            label = packageLabels[0];
        } else {
            for (String pkgName : packages) {
                try {
                    PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                    if (pi.sharedUserLabel != 0) {
                        CharSequence nm = pm.getText(pkgName, pi.sharedUserLabel, pi.applicationInfo);
                        if (nm != null) {
                            label = nm.toString();
                            if (pi.applicationInfo.icon != 0) {
                                iconPackageName = pkgName;
                                icon = pi.applicationInfo.loadIcon(pm);
                            }
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        }

        String key = Integer.toString(this.uid.getUid());
        CachedAppInfo cachedAppInfo = new CachedAppInfo();
        cachedAppInfo.label = label;
        cachedAppInfo.icon = icon;
        cachedAppInfo.packageName = iconPackageName;
        sStatsCache.put(key, cachedAppInfo);
    }

    private void loadPackageInfo(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            icon = appInfo.loadIcon(pm);
            label = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initFromUid(final BatteryStats.Uid uid) {
        int uid1 = uid.getUid();

        String key = Integer.toString(uid1);

        if (sStatsCache.containsKey(key)) {
            CachedAppInfo cachedAppInfo = sStatsCache.get(key);
            iconPackageName = cachedAppInfo.packageName;
            label = cachedAppInfo.label;
            icon = cachedAppInfo.icon;
            return;
        }

        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid1);

        // With no packages for the uid, label and icon are left as they were.
        if (packages == null) {
            if (uid1 == 0) {
                BatteryInfo.DrainType type = BatteryInfo.DrainType.KERNEL;
            } else if ("mediaserver".equals(label)) {
                BatteryInfo.DrainType type = BatteryInfo.DrainType.MEDIASERVER;
            }
            return;
        }

        buildCache();
    }

    /**
     * The difference is truncated to int, so powers less than 1 apart compare equal. For 5.2
     * against 5.7, (int) (5.2 - 5.7) is 0.
     */
    @Override
    public int compareTo(AppDrainItem another) {
        return (int) (another.getPower() - getPower());
    }

    public double getForegroundPower() {
        return foregroundPower;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPower() {
        return power;
    }

    public void setForegroundPower(double foregroundPower) {
        this.foregroundPower = foregroundPower;
    }

    public void setPower(double power) {
        this.power = power;
    }

}
