package com.jallaren.mobileguard.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.AppContext;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.ResultHolder;

import app.prefs.AppSettings;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Scans running processes on a background HandlerThread into the shared static runningApps list.
 * Progress goes to resultHandler as message codes: 0, 1, 2 and -1.
 */
public class TaskManagerService extends Service {
    private static Handler resultHandler = null;
    private static ResultHolder taskFilter = new ResultHolder();

    private static final ArrayList<NqApplication> runningApps = new ArrayList<>();
    private static ArrayList<NqApplication> whitelistApps = new ArrayList<NqApplication>();

    private static Hashtable<String, ResolveInfo> launcherActivities = null;

    /**
     * Built once and then cached for the life of the process, so apps installed later are never
     * added. Keys are activity process names, and a later activity with the same process name
     * replaces an earlier one.
     */
    public static synchronized Hashtable<String, ResolveInfo> getLauncherActivities(Context context) {
        if (launcherActivities != null)
            return launcherActivities;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
        launcherActivities = new Hashtable<String, ResolveInfo>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.processName != null) {
                launcherActivities.put(resolveInfo.activityInfo.processName, resolveInfo);
            }
        }
        return launcherActivities;
    }

    /**
     * Parses `ps` output. The first line is treated as a header and skipped. Only rows that split
     * into exactly 9 fields are used, with the last field taken as a package name and the second
     * as the pid.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesByPs(Context context) throws IOException, InterruptedException {
        List<ActivityManager.RunningAppProcessInfo> runList = new ArrayList<>();
        // Empty when the shell could not be started, which yields an empty list.
        String s = ShellSession.getInstance().execShell("ps").toString();
        String[] tempInd = s.split("\n");
        if (tempInd.length > 1) {
            int i = 1;
            while (i < tempInd.length) {
                String[] temp = tempInd[i].split("[\\s]+");
                // process name is at the end of the string

                if (temp.length == 9) {
                    try {
                        // A row whose third or fourth field does not parse is not skipped. It
                        // falls through to the package lookup below.
                        if (Integer.parseInt(temp[2]) <= 10 || Integer.parseInt(temp[3]) == 0) {
                            i++;
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String procName = temp[temp.length - 1];

                    ActivityManager.RunningAppProcessInfo lInf = new ActivityManager.RunningAppProcessInfo();
                    PackageInfo pInf = null;
                    PackageManager pManager = context.getPackageManager();
                    try {
                        pInf = pManager.getPackageInfo(procName, 0);
                        ApplicationInfo aInf = pInf.applicationInfo;
                        lInf.uid = aInf.uid;
                        lInf.processName = aInf.processName;
                        lInf.pid = Integer.parseInt(temp[1]);
                        runList.add(lInf);
                    } catch (Exception e) {
                        // not an installed package, skip it
                    }
                }
                i++;
            }
        }
        return runList;
    }

    /**
     * Builds one entry per running service, not per process, so a process hosting several services
     * appears several times.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesFromServices(Context context) {
        List<ActivityManager.RunningAppProcessInfo> apps = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        ActivityManager.RunningAppProcessInfo lInf = null;
        for (ActivityManager.RunningServiceInfo service : services) {
            String packageName = service.process;
            if (packageName.contains(":")) {
                // Trims a sub-process suffix: "com.example:remote" becomes "com.example".
                packageName = packageName.substring(0, packageName.indexOf(":"));
            }
            try {
                lInf = new ActivityManager.RunningAppProcessInfo();
                lInf.pkgList = new String[]{packageName};
                lInf.pid = service.pid;
                lInf.processName = service.process;
                lInf.uid = service.uid;
                apps.add(lInf);
            } catch (Exception ignored) {
            }
        }
        return apps;
    }


    /**
     * The source depends on API level. Below 21 it uses getRunningAppProcesses, from 24 it uses
     * running services, and 21 to 23 parse `ps`. A failed `ps` gives an empty list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        Context mContext = MobileGuardApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            list = activityManager.getRunningAppProcesses();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list = getRunningProcessesFromServices(mContext);
        } else {
            try {
                list = getRunningProcessesByPs(mContext);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A rescan happens only when isExcludeWhiteList is true. The returned list is new, but its
     * NqApplication objects are the same ones held in runningApps. So the isChecked values set
     * here are visible through runningApps too.
     */
    public static ArrayList<NqApplication> getApplications(Context context, ResultHolder filter, boolean isExcludeWhiteList, boolean isExcludeSelf) {
        resetWhitelist(context);
        synchronized (runningApps) {
            if (isExcludeWhiteList) {
                scanRunningApps(context);
            }
            // Shallow copy
            ArrayList<NqApplication> results = new ArrayList<NqApplication>();
            if (filter != null) {
                boolean isWhitelistOpened = AppUtils.isWhitelistEnabled(context);
                for (NqApplication appInfo : (ArrayList<NqApplication>) runningApps.clone()) {
                    if (appInfo.filter.match(filter)) {
                        if (appInfo.packageName.equals("com.jallaren.aotkiller")) {
                            continue;
                        }
                        // Whitelisted apps are dropped only when the caller excludes self and the
                        // whitelist setting is on.
                        if (isExcludeSelf && isWhitelistOpened && whitelistApps.indexOf(appInfo) >= 0) {
                            continue;
                        }
                        // Pre-checked unless the package is in AppContext or in the ignore list.
                        appInfo.isChecked = !(AppContext.containsPackage(context, appInfo) || AppSettings.isInIgnoreList(appInfo.packageName));
                        results.add(appInfo);
                    }
                }
            } else {
                results = (ArrayList<NqApplication>) runningApps.clone();
            }
            return results;
        }
    }

    /**
     * Sets the app level. A launchable non-system app gets 1, a launchable system app gets 2, and
     * anything else gets 4. A non-system app missing from the cached launcher table is checked
     * again with a per-package query. The app also records INTERNET and RECEIVE_BOOT_COMPLETED if
     * granted.
     */
    private static void initAppFilter(Context context, Hashtable<String, ResolveInfo>  launcherList, NqApplication nqApp, ApplicationInfo appInfo) {

        if (launcherList.containsKey(appInfo.processName)) {
            if (AppUtils.isSystemApp(appInfo)) {
                nqApp.filter.setAppLevel(2);
            } else {
                nqApp.filter.setAppLevel(1);
            }
        } else if (AppUtils.isSystemApp(appInfo)) {
            nqApp.filter.setAppLevel(4);
        } else {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.setPackage(appInfo.packageName);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pkManager = context.getPackageManager();
            List<ResolveInfo> apps = pkManager.queryIntentActivities(mainIntent, 0);
            if (apps != null && apps.size() > 0) {
                nqApp.filter.setAppLevel(1);
            } else {
                nqApp.filter.setAppLevel(4);
            }
        }
        PackageManager pkManager = context.getPackageManager();
        if (pkManager.checkPermission(android.Manifest.permission.INTERNET, appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
            nqApp.filter.addAppPermission(android.Manifest.permission.INTERNET);
        }
        if (pkManager.checkPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED, appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
            nqApp.filter.addAppPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
    }

    /**
     * When the whitelist setting is off, any collected whitelist entries are discarded. When it is
     * on, they are kept.
     */
    public static void resetWhitelist(Context context) {
        if (!AppUtils.isWhitelistEnabled(context) || whitelistApps == null) {
            whitelistApps = new ArrayList<NqApplication>();
        }
    }

    /**
     * The first exception ends the loop, so later entries keep their previous memory value.
     * Sorting uses NqApplication's natural order. A what=1 message goes out only when the count is
     * positive.
     */
    private void updateMemory(int runningProcessesSize) {
        try {
            for (NqApplication appInfo : runningApps) {
                android.os.Debug.MemoryInfo meminfo[] = activityManager.getProcessMemoryInfo(new int[]{appInfo.pid});
                appInfo.setMemory(meminfo[0].getTotalPss());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (runningApps) {
            try {
                Collections.sort(runningApps);
            } catch (Exception e) {
                AppLog.logDebug(e.getMessage());
            }
        }
        if (resultHandler != null && runningProcessesSize > 0) {
            Message msg = resultHandler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }

    /**
     * Set in onCreate, or lazily by scanRunningApps when no service instance has been created.
     */
    private static ActivityManager activityManager = null;

    public static void whitelistAndRemove(Context context, NqApplication appInfo) {
        if (appInfo != null) {
            // whitelistApps is changed outside the runningApps lock.
            whitelistApps.add(appInfo);
            synchronized (runningApps) {
                runningApps.remove(appInfo);
            }
            AppSettings.removeWhiteApp(context, appInfo.packageName);
        }
    }

    /**
     * Removes runningApps entries whose uid no longer appears among the given processes. It
     * returns how many of the remaining entries match taskFilter. Matching is by uid only, so
     * several processes sharing a uid count once.
     */
    public static int countMatchedRunning(List<ActivityManager.RunningAppProcessInfo> runningProcesses) {
        synchronized (runningApps) {
            if (runningApps.size() == 0)
                return 0;
            int ret = 0;
            Iterator<NqApplication> iterator = runningApps.iterator();
            while (iterator.hasNext()) {
                NqApplication appInfo = iterator.next();
                boolean isFind = false;
                Iterator<ActivityManager.RunningAppProcessInfo> it = runningProcesses.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = it.next();
                    if (appInfo.uid == info.uid) {
                        isFind = true;
                        if (appInfo.filter.match(taskFilter)) {
                            ret++;
                        }
                        break;
                    }
                }
                if (!isFind) {
                    iterator.remove();
                }
            }
            return ret;
        }
    }

    /**
     * flag arrives in the handler as msg.arg2. With 0, whitelisted apps are removed and memory is
     * refreshed after the scan.
     */
    public static void startScan(Context context, Handler handler, int flag) {
        Intent intent = new Intent();
        intent.setClass(context, TaskManagerService.class);
        intent.setAction("com.jallaren.task_scan");
        intent.putExtra("get_running_task_flag", flag);
        context.startService(intent);
        resultHandler = handler;
    }

    /**
     * Called with the runningApps lock held by getApplications. Existing entries only get their
     * pid refreshed. A new entry is added only when memory info exists, the package name is set
     * and differs from this app's, and the pid is non-zero.
     */
    private static void scanRunningApps(Context context) {
        PackageManager pkManager = context.getPackageManager();
        String currentPkg = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses();
        Hashtable<String, ResolveInfo> launcherList = getLauncherActivities(context);
        countMatchedRunning(processes);
        // One probe is reused for lookups and only its uid is set. Finding an existing entry
        // relies on that uid alone.
        NqApplication pkInfo = new NqApplication();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName == null || AppSettings.isInProcessList(context, process.processName) || process.processName.endsWith(".fm")) {
                continue;
            }
            pkInfo.uid = process.uid;
            if (runningApps.contains(pkInfo)) {
                int index = runningApps.indexOf(pkInfo);
                runningApps.get(index).pid = process.pid;
                continue;
            }
            NqApplication appInfo = new NqApplication();
            appInfo.importance = process.importance;
            appInfo.processName = process.processName;
            appInfo.uid = process.uid;
            appInfo.pid = process.pid;
            try {
                // pkgList is read only on the pre-21 path. From 21 the process name serves as the
                // package name, so a name with a ':' suffix fails the lookup and is left without a
                // filter level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appInfo.packageName = appInfo.processName;
                } else {
                    appInfo.packageName = process.pkgList[0];
                }
                ApplicationInfo appInfoDetail = pkManager.getApplicationInfo(appInfo.packageName, PackageManager.GET_META_DATA);
                initAppFilter(context, launcherList, appInfo, appInfoDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            android.os.Debug.MemoryInfo meminfo[] = activityManager.getProcessMemoryInfo(new int[]{process.pid});
            if (meminfo == null || meminfo.length == 0 || meminfo[0] == null) {
                continue;
            }
            appInfo.setMemory(meminfo[0].getTotalPss());
            if (appInfo.packageName != null && !appInfo.packageName.equals(currentPkg) && appInfo.pid != 0) {
                runningApps.add(appInfo);
            }
        }
    }

    private final class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        /**
         * Set taskFilter.code before counting, because countMatchedRunning matches against it. The
         * counter starts at the number of existing matched entries and moves as entries are added
         * or removed. After each process, what=2 is sent once the count reaches 6, otherwise
         * what=0.
         */
        private void scanTasks(int flag) {
            taskFilter.code = 1;
            boolean isWhitelistOpened = AppUtils.isWhitelistEnabled(getApplicationContext());
            List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses();
            int runningProcessesSize = countMatchedRunning(processes);
            NqApplication probe = new NqApplication();
            Hashtable<String, ResolveInfo> launcherList = getLauncherActivities(getApplicationContext());
            getPackageName();
            for (int i = 0; i < processes.size(); i++) {
                ActivityManager.RunningAppProcessInfo process = processes.get(i);
                if (process.processName == null || AppSettings.isInProcessList(getApplicationContext(), process.processName)) {
                    continue;
                }
                probe.uid = process.uid;
                int app_index = runningApps.indexOf(probe);
                // For a full scan with the whitelist on, whitelisted apps are taken out. The
                // counter drops only if the removed entry had matched.
                if (flag == 0 && isWhitelistOpened && whitelistApps.indexOf(probe) >= 0) {
                    if (app_index >= 0) {
                        if (runningApps.get(app_index).filter.
                                match(taskFilter))
                            runningProcessesSize--;
                        runningApps.remove(app_index);
                    }
                    continue;
                }
                boolean toAdd = true;
                if (app_index >= 0) {
                    toAdd = false;
                    runningApps.get(app_index).pid = process.pid;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A pid of 0 from the refreshed process removes the entry on API 21 and
                        // later.
                        if (runningApps.get(app_index).pid == 0) {
                            runningApps.remove(app_index);
                        }
                    }
                    if (resultHandler != null) {
                        if (runningProcessesSize >= 6) {
                            Message msg = resultHandler.obtainMessage();
                            msg.what = 2;
                            msg.sendToTarget();
                        } else {
                            Message msg = resultHandler.obtainMessage();
                            msg.sendToTarget();
                        }
                    }
                }
                if (!toAdd)
                    continue;

                NqApplication appInfo = new NqApplication();
                appInfo.importance = process.importance;
                appInfo.pid = process.pid;
                appInfo.processName = process.processName;
                appInfo.uid = process.uid;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appInfo.packageName = appInfo.processName;
                    } else {
                        appInfo.packageName = process.pkgList[0];
                    }
                    ApplicationInfo appInfoDetail = packageManager.getApplicationInfo(appInfo.packageName, PackageManager.GET_META_DATA);
                    appInfo.setLabelName(packageManager.getApplicationLabel(appInfoDetail).toString());
                    initAppFilter(getApplicationContext(), launcherList, appInfo, appInfoDetail);
                } catch (Exception e) {
                    AppLog.logDebug(e.getMessage());
                }

                // Unlike scanRunningApps, only apps matching taskFilter are kept here.
                if (appInfo.packageName != null && appInfo.filter.match(taskFilter) && appInfo.pid != 0) {
                    runningApps.add(appInfo);
                    runningProcessesSize++;
                }

                if (resultHandler != null) {
                    if (runningProcessesSize >= 6) {
                        Message msg = resultHandler.obtainMessage();
                        msg.what = 2;
                        msg.sendToTarget();
                    } else {
                        Message msg = resultHandler.obtainMessage();
                        msg.sendToTarget();
                    }
                }
            }
            if (flag == 0) {
                updateMemory(runningProcessesSize);
            }
            // The final message is -1 when a full scan found nothing, 2 when it found something,
            // and 1 for any non-zero flag.
            if (resultHandler != null) {
                Message msg = resultHandler.obtainMessage();
                if (flag == 0) {
                    if (runningProcessesSize <= 0) {
                        msg.what = -1;
                    } else {
                        msg.what = 2;
                    }
                } else {
                    msg.what = 1;
                }
                msg.sendToTarget();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the start id and arg2 the scan flag, both set in onStartCommand.
            Intent intent = (Intent) msg.obj;

            if (intent == null)
                return;

            String action = intent.getAction();
            int startId = msg.arg1;

            if ("com.jallaren.task_scan".equals(action)) {
                scanTasks(msg.arg2);
                // stopSelf(startId) does nothing if a later start is already queued, so queued
                // scans still run.
                TaskManagerService.this.stopSelf(startId);
            }
        }
    }

    private Looper looper;
    private TaskHandler handler;
    private PackageManager packageManager;

    public TaskManagerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageManager = getPackageManager();
        // Scans run one at a time on this thread, off the main thread.
        HandlerThread thread = new HandlerThread("TaskManagerService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new TaskHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Messages still queued are dropped and their scans never run.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a restart. There is nothing to scan, so the service is not kept
        // alive.
        if (intent == null)
            return START_NOT_STICKY;
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        msg.arg2 = intent.getIntExtra("get_running_task_flag", 0);
        handler.sendMessage(msg);
        return START_NOT_STICKY;
    }


    /**
     * A single long-lived "sh" process shared across calls, with stderr merged into stdout.
     */
    public static class ShellSession {

        private ShellSession() {
            ensureShell();
        }

        private static ShellSession instance = null;

        public static synchronized ShellSession getInstance() {
            if (instance == null) {
                instance = new ShellSession();
            }
            return instance;
        }

        private Process process;
        private DataOutputStream stdin;
        private DataInputStream stdout;

        /**
         * Each call writes its commands followed by "echo finish" and reads until a line equal to
         * "finish" or end of stream. A command's own output line reading exactly "finish" ends the
         * read early.
         */
        public StringBuffer execShell(String... cmds) {
            StringBuffer output = new StringBuffer();
            ensureShell();
            // The shell could not be started. Return empty output.
            if (stdin == null)
                return output;
            new ShellToken();
            try {
                for (String cmd : cmds) {
                    stdin.writeBytes(cmd + '\n');
                }
                stdin.writeBytes("echo finish\n");
                stdin.flush();
                BufferedReader doutput = new BufferedReader(
                        new InputStreamReader(stdout));
                String line = "";
                do {
                    line = doutput.readLine();
                    if (line == null || line.equals("finish")) {
                        break;
                    }
                    output.append(line + "\n");
                } while (line != null);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        /**
         * Consumes the first "finish" marker so the first execShell call starts reading from a
         * known point. If starting fails, stdin stays null and a later call tries again.
         */
        public synchronized void ensureShell() {
            try {
                if (stdin == null || stdout == null) {
                    final ProcessBuilder pb = new ProcessBuilder().command("sh").redirectErrorStream(true);
                    process = pb.start();
                    stdin = new DataOutputStream(process.getOutputStream());
                    stdout = new DataInputStream(process.getInputStream());
                    stdin.writeBytes("echo finish\n");
                    stdin.flush();
                    BufferedReader doutput = new BufferedReader(
                            new InputStreamReader(stdout));
                    String line = "";
                    do {
                        line = doutput.readLine();
                        if (line == null || line.equals("finish")) {
                            break;
                        }
                    } while (line != null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class ShellToken {
        }
    }

}
