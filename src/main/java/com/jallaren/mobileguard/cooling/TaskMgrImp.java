package com.jallaren.mobileguard.cooling;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ApplicationInfo.DisplayNameComparator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.AppUtilsKt;
import com.jallaren.mobileguard.util.UiUtils;

import app.prefs.AppSettings;
import app.callback.OptimizeListener;
import logging.AppLogger;
import app.support.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Finds running apps to offer for closing and works out the phone state from them. Results are
 * delivered from Timer threads, and the lists are shared through static fields.
 */
public class TaskMgrImp extends CoolingCallback {
    static boolean started = false;
    public static ArrayList<NqApplication> cachedApps = new ArrayList();
    static int phoneState = -1;
    private static ArrayList<NqApplication> candidateApps = new ArrayList();
    private static ArrayList<NqApplication> checkedApps = new ArrayList();
    private Timer cpuTimer;
    private Timer stateTimer;
    private ArrayList<NqApplication> unrestrictedApps = new ArrayList();

    public enum PhoneState {
        MORE_STATE,
        UNUSUAL_STATE,
        CHARGING_STATE,
        NORMAL_STATE,
        HEATING_STATE,
        LOW_STATE,
        OPTIMIZE_STATE
    }

    /**
     * Keeps only entries whose installed app has ApplicationInfo.FLAG_SYSTEM clear. Throws
     * NameNotFoundException if any package is no longer installed.
     */
    private static ArrayList<NqApplication> keepUserApps(ArrayList<NqApplication> apps) throws NameNotFoundException {
        ArrayList<NqApplication> temp = new ArrayList();
        Iterator it = apps.iterator();
        while (it.hasNext()) {
            NqApplication app = (NqApplication) it.next();
            if ((AppUtilsKt.getApp().getPackageManager().getApplicationInfo(app.packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                temp.add(app);
            }
        }
        return temp;
    }

    /**
     * Builds the candidate list from every installed app and caches it under "007". It appends to
     * the static candidateApps, so the caller must clear that first.
     */
    private static ArrayList<NqApplication> collectInstalledApps(Context context) throws NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ObjectCache factory = CacheFactory.getInstance(context);
        new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
        // The list is sorted by display name, so the cache keeps that order.
        List<ApplicationInfo> listApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(listApps, new DisplayNameComparator(packageManager));
        AppSettings.saveAppsTimeAsync(System.currentTimeMillis());
        ArrayList<String> list = new ArrayList();
        String ownPackage = context.getPackageName();
        for (ApplicationInfo info : listApps) {
            NqApplication appinfo = new NqApplication();
            appinfo.labelName = info.loadLabel(packageManager).toString();
            appinfo.packageName = info.packageName;
            // Skips repeated package names, labels containing "google" or "android", this app's
            // own package and active device admins.
            if (!list.contains(appinfo.packageName) && !(appinfo.labelName.toLowerCase(Locale.ENGLISH).contains("google") || appinfo.labelName.toLowerCase(Locale.ENGLISH).contains("android") || appinfo.packageName.toLowerCase(Locale.ENGLISH).contains(ownPackage) || isDeviceAdmin(appinfo.packageName))) {
                candidateApps.add(appinfo);
                list.add(appinfo.packageName);
            }
        }
        ArrayList<NqApplication> candidateCopy = keepUserApps(candidateApps);
        factory.store("007", candidateCopy, ObjectSerializer2.getInstance());
        AppLogger.forTag("TaskMgr").log("time out apps");
        return candidateCopy;
    }

    /**
     * Builds process entries by parsing the `ps` shell output. Only rows that split into exactly 9
     * columns are used.
     */
    private static List<RunningAppProcessInfo> getProcessesFromPs(Context context) throws IOException, InterruptedException {
        List<RunningAppProcessInfo> lst = new ArrayList();
        String[] lines = ShellExecutor.getInstance().execute("ps").toString().split("\n");
        // The first line of the ps output is the column header.
        for (int i = 1; i < lines.length; i++) {
            String[] procs = trimColumns(lines[i].split("[\\s]+"));
            if (procs.length == 9) {
                try {
                    // Rows whose third column is 10 or less, or whose fourth column is 0, are
                    // skipped. If a column does not parse, the error is only logged and the row is
                    // kept.
                    if (Integer.parseInt(procs[2]) <= 10 || Integer.parseInt(procs[3]) == 0) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String process = procs[8];
                // Names containing ':' are sub-processes and are skipped. Names that are not
                // installed packages are dropped by the catch below.
                if (!(TextUtils.isEmpty(process) || process.contains(":"))) {
                    RunningAppProcessInfo info = new RunningAppProcessInfo();
                    try {
                        PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(process, 0);
                        info.uid = pkgInfo.applicationInfo.uid;
                        info.processName = pkgInfo.applicationInfo.processName;
                        info.pid = Integer.parseInt(procs[1]);
                        info.pkgList = new String[]{pkgInfo.applicationInfo.processName};
                        lst.add(info);
                    } catch (NameNotFoundException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return lst;
    }

    static ArrayList<NqApplication> loadCachedApps() throws NameNotFoundException {
        MobileGuardApplication app = MobileGuardApplication.getInstance();
        candidateApps.clear();
        // The cache is used for 180000 ms, which is 3 minutes. Math.abs also accepts a stored time
        // up to 3 minutes in the future.
        if (Math.abs(System.currentTimeMillis() - AppSettings.getAppsTime()) < 180000) {
            Object cache = CacheFactory.getInstance(app).load("007", ObjectSerializer2.getInstance());
            if (cache instanceof ArrayList) {
                return (ArrayList) cache;
            }
        }
        return collectInstalledApps(app);
    }

    /**
     * API below 21 asks ActivityManager, API 24 and up derives processes from running services,
     * and 21 to 23 parses `ps`. A `ps` failure gives an empty list.
     */
    private static List<RunningAppProcessInfo> getRunningProcesses() {
        Context context = MobileGuardApplication.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = new ArrayList();
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            return am.getRunningAppProcesses();
        }
        if (VERSION.SDK_INT >= VERSION_CODES.N) {
            return getRunningProcessesFromServices(context);
        }
        try {
            return getProcessesFromPs(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return list;
        } catch (IOException e2) {
            e2.printStackTrace();
            return list;
        }
    }

    /**
     * Gives one entry per package, with any ":suffix" removed from the process name. The pid, uid
     * and process name come from the first service seen for that package.
     */
    private static List<RunningAppProcessInfo> getRunningProcessesFromServices(Context context) {
        List<RunningAppProcessInfo> list = new ArrayList();
        List<RunningServiceInfo> services = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        List<String> extracted = new ArrayList();
        for (RunningServiceInfo serviceInfo : services) {
            String proc = serviceInfo.process;
            if (proc.contains(":")) {
                proc = proc.substring(0, proc.indexOf(":"));
            }
            if (Collections.frequency(extracted, proc) < 1) {
                extracted.add(proc);
                try {
                    RunningAppProcessInfo extraInfo = new RunningAppProcessInfo();
                    extraInfo.pkgList = new String[]{proc};
                    extraInfo.pid = serviceInfo.pid;
                    extraInfo.processName = serviceInfo.process;
                    extraInfo.uid = serviceInfo.uid;
                    list.add(extraInfo);
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Replaces any column containing ':' with the trimmed text after the first colon, so "a:b"
     * becomes "b". The array is changed in place.
     */
    private static String[] trimColumns(String[] procs) {
        for (int i = 0; i < procs.length; i++) {
            if (procs[i].contains(":")) {
                procs[i] = procs[i].split(":")[1].trim();
            }
        }
        return procs;
    }

    private static boolean isDeviceAdmin(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) MobileGuardApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> components;
        try {
            // Any failure to query admins counts as "not an admin".
            components = dpm.getActiveAdmins();
        } catch (Exception e) {
            return false;
        }
        if (components == null || components.isEmpty()) {
            return false;
        }
        for (ComponentName component : components) {
            if (TextUtils.equals(component.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(final OptimizeListener listener) {
        this.cpuTimer = new Timer();
        this.cpuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    TaskMgrImp.candidateApps = TaskMgrImp.loadCachedApps();
                    TaskMgrImp.candidateApps.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<NqApplication> runningApps = new ArrayList();
                runningApps.clear();
                AppLog.logVerboseTagged("super_optimize", "getting running app list");
                try {
                    runningApps = TaskMgrImp.this.getRunningApps();
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (runningApps.size() < 1) {
                    ArrayList<NqApplication> optimizeApps = new ArrayList();
                    boolean find = false;
                    Iterator it = runningApps.iterator();
                    while (it.hasNext()) {
                        NqApplication app = (NqApplication) it.next();
                        if (app.cpuRate > 2.0f) {
                            optimizeApps.add(app);
                            find = true;
                            AppLogger.forTag("TaskMgr").log("app.cpuRate: " + app.cpuRate + "->app.labelName" + app.labelName);
                        }
                    }
                    if (find && optimizeApps.size() > 0) {
                        runningApps.clear();
                        runningApps.addAll(optimizeApps);
                    }
                }
                AppLogger.forTag("TaskMgr").log("runningApps size:" + runningApps.size());
                listener.onResult(runningApps);
            }
        }, 1000);
        started = true;
    }

    @Override
    public void onUpdate(final double temper, final boolean charging, final boolean optimize, final EventCallback callback) {
        this.stateTimer = new Timer();
        this.stateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    TaskMgrImp.candidateApps = TaskMgrImp.loadCachedApps();
                    TaskMgrImp.candidateApps.clear();
                } catch (Exception e) {
                }
                ArrayList<NqApplication> runningApps = new ArrayList();
                runningApps.clear();
                int phoneState = AppSettings.getPhoneState();
                boolean canClean = true;
                // A stored state of 9 or more blocks cleaning for 90000 ms (90 s) after the last
                // cool-down. A clock that moved backwards (sinceCoolDown <= 0) blocks it too. An explicit
                // optimize request overrides the block.
                if (phoneState >= 9) {
                    long sinceCoolDown = System.currentTimeMillis() - AppSettings.getCoolDownTime();
                    if (sinceCoolDown <= 0 || sinceCoolDown < 90000) {
                        canClean = false;
                    }
                }
                if (optimize) {
                    canClean = true;
                }
                int heatThreshold = app.settings.AppSettings.getHeatThresholds();
                // "Hot" means temper is at or above the heating threshold. If cleaning is blocked,
                // the stored state is reported with an empty list.
                if (canClean) {
                    try {
                        runningApps = TaskMgrImp.this.getRunningApps();
                    } catch (NameNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    if (runningApps.size() >= 1) {
                        phoneState = temper >= ((double) heatThreshold) ? 1 : 2;
                    } else {
                        ArrayList<NqApplication> optimizeApps = new ArrayList();
                        boolean find = false;
                        Iterator it = runningApps.iterator();
                        while (it.hasNext()) {
                            NqApplication app = (NqApplication) it.next();
                            if (app.cpuRate > 2.0f) {
                                optimizeApps.add(app);
                                find = true;
                                AppLogger.forTag("TaskMgr").log("app.cpuRate: " + app.cpuRate + "->app.labelName" + app.labelName);
                            }
                        }
                        if (find) {
                            if (optimizeApps.size() > 0) {
                                runningApps.clear();
                                runningApps.addAll(optimizeApps);
                            }
                            phoneState = temper >= ((double) heatThreshold) ? 3 : 4;
                        } else if (charging) {
                            phoneState = temper >= ((double) heatThreshold) ? 5 : 6;
                        } else if (!(temper >= ((double) heatThreshold))) {
                            phoneState = 8;
                        } else if (runningApps.isEmpty()) {
                            phoneState = 7;
                            Iterator it2 = TaskMgrImp.this.unrestrictedApps.iterator();
                            while (it2.hasNext()) {
                                NqApplication nqApplication = (NqApplication) it2.next();
                                AppLogger.forTag("TaskMgr").log("7app" + nqApplication.labelName);
                            }
                            runningApps.addAll(TaskMgrImp.this.unrestrictedApps);
                            TaskMgrImp.candidateApps.clear();
                        } else {
                            phoneState = 1;
                        }
                    }
                }
                AppLogger.forTag("TaskMgr").log("phoneState:" + phoneState + ",runningApps size:" + runningApps.size());
                // A forced state between 1 and 10 overrides the detected one.
                int forcedState = AppConstants.state;
                if (forcedState > 0 && forcedState < 11) {
                    phoneState = forcedState;
                }
                // Published statically after the forced-state override, so readers see the value
                // passed to the callback.
                TaskMgrImp.phoneState = phoneState;
                callback.onEvent(phoneState, runningApps, temper);
            }
        }, 4000);
        started = true;
    }

    @Override
    public void onStart() {
        if (this.cpuTimer != null) {
            this.cpuTimer.cancel();
        }
    }

    @Override
    public void onFinish() {
        if (this.stateTimer != null) {
            this.stateTimer.cancel();
        }
    }

    /**
     * Lists running third-party processes, then keeps only apps without the system flag. It also refills
     * checkedApps and unrestrictedApps as side effects.
     */
    public ArrayList<NqApplication> getRunningApps() throws NameNotFoundException {
        Context context = MobileGuardApplication.getInstance();
        String ownPackage = context.getPackageName();
        List<RunningAppProcessInfo> idleTask = getRunningProcesses();
        ArrayList<NqApplication> backupTask = new ArrayList();
        checkedApps.clear();
        this.unrestrictedApps.clear();
        for (RunningAppProcessInfo process : idleTask) {
            // Skips processes in the saved process list, names ending ".fm", and packages whose
            // name is contained in this app's package name.
            if (!AppSettings.isInProcessList(MobileGuardApplication.getInstance(), process.processName) && !process.processName.endsWith(".fm") && !ownPackage.contains(process.pkgList[0])) {
                NqApplication appinfo = new NqApplication();
                appinfo.importance = process.importance;
                appinfo.processName = process.processName;
                appinfo.uid = process.uid;
                appinfo.pid = process.pid;
                appinfo.packageName = process.pkgList[0];
                AppLog.logVerboseTagged("check_1", "check: " + appinfo.packageName);
                appinfo.setMemory(AppUtils.getProcessMemory(appinfo.pid));
                try {
                    ApplicationInfo appinf = context.getPackageManager().getApplicationInfo(appinfo.packageName, PackageManager.GET_META_DATA);
                    String label = context.getPackageManager().getApplicationLabel(appinf).toString();
                    if (!label.toLowerCase(Locale.ENGLISH).contains("google")) {
                        appinfo.setLabelName(label);
                        boolean appExisted = false;
                        // Deduplicates by label rather than package, so two packages sharing a
                        // label yield one entry.
                        for (int i = checkedApps.size() - 1; i >= 0; i--) {
                            if (i < checkedApps.size()) {
                                if (TextUtils.equals(checkedApps.get(i).labelName, label)) {
                                    appExisted = true;
                                    break;
                                }
                            }
                        }
                        if (appExisted) {
                            continue;
                        } else {
                            // Ignored packages go only to unrestrictedApps (once per package) and
                            // never into the result.
                            if (AppSettings.isInIgnoreList(appinfo.packageName)) {
                                appinfo.isChecked = false;
                                boolean added = false;
                                Iterator it = this.unrestrictedApps.iterator();
                                while (it.hasNext()) {
                                    if (TextUtils.equals(((NqApplication) it.next()).packageName, appinfo.packageName)) {
                                        added = true;
                                    }
                                }
                                if (added) {
                                    continue;
                                } else {
                                    this.unrestrictedApps.add(appinfo);
                                    continue;
                                }
                            }
                            checkedApps.add(appinfo);
                            // Preinstalled apps are counted in checkedApps but are not offered for
                            // cleaning.
                            if (UiUtils.isPreinstalledApp(appinf)) {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                } catch (NameNotFoundException e) {
                }
                // A package that was not found has no label and is dropped here.
                if (!TextUtils.isEmpty(appinfo.labelName)) {
                    AppLog.logVerboseTagged("check_1", "add: " + appinfo.packageName);
                    backupTask.add(appinfo);
                }
            }
        }
        // On API 18 and up the filtered list is always returned. The fallback below applies only
        // to older devices with nothing found, and not in LOW_STATE.
        if (!backupTask.isEmpty() || VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2 || PhoneState.LOW_STATE.ordinal() == AppSettings.getAppState()) {
            AppSettings.setAppType(false);
            return keepUserApps(backupTask);
        }
        AppSettings.setAppType(true);
        ArrayList<NqApplication> temp = new ArrayList();
        // Math.random() is in [0, 1), so maxIndex is 3 or 4, and 5 only when it returns exactly 0.
        int maxIndex = (int) (5.0d - (Math.random() * 2.0d));
        for (int i = 0; i < maxIndex; i++) {
            if (checkedApps.size() > i) {
                temp.add(checkedApps.get(i));
            }
        }
        return keepUserApps(temp);
    }
}
