/*
 * Builds a list of running non-system apps that hold network permission. getRunningProcesses picks
 * one of three sources by API level and turns each entry into a RunningAppProcessInfo whose
 * pkgList[0] holds a package name. getRunningAppInfos then filters those names, loads each through
 * loadAppInfo and buildAppInfo, and caps the result. The package manager and the fixed whitelist
 * are read from the application singleton when the class is initialised.
 */
package com.jallaren.mobileguard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.AppInfo;
import com.jallaren.mobileguard.service.TaskManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple Task Manager Implement.
 */
public class RunningAppsHelper {

  private static final PackageManager packageManager =
      MobileGuardApplication.getInstance().getPackageManager();

  /**
   * Packages in this fixed-size list, including this app's own package, are never reported by
   * getRunningAppInfos.
   */
  private static final List<String> whitelistPackages =
      Arrays.asList(
          MobileGuardApplication.getInstance().getPackageName(),
          "com.android.vending",
          "com.calretra.coolermaster",
          "com.jallaren.aotkiller",
          "com.jallaren.mobileguard",
          "com.jallaren.mm",
          "com.cxzh.antivirus",
          "com.jallaren.ps",
          "com.nqmobile.battery",
          "com.lexing.greenbattery",
          "com.picoo.newlynx",
          "com.picoo.antivirus",
          "com.nqmobile.antivirus20",
          "com.zrgiu.antivirus");

  /**
   * Marks the entry as ignored when its package is in the caller's whiteApp array; loading the
   * icon and the network permission is left to AppInfo.
   */
  private static AppInfo buildAppInfo(@NonNull PackageInfo pkgInfo, String... whiteApp) {
    AppInfo appInfo = new AppInfo();
    ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
    final String pkgName = pkgInfo.packageName;
    appInfo.setAppName(applicationInfo.loadLabel(packageManager).toString());
    appInfo.setPackageName(pkgName);
    appInfo.setIgnored(containsSorted(pkgName, whiteApp));
    appInfo.loadIcon(packageManager, applicationInfo);
    appInfo.checkNetworkPermission(packageManager);
    return appInfo;
  }

  private static AppInfo loadAppInfo(@NonNull String packageName, String... whiteApp) {
    PackageInfo packageInfo = null;
    try {
      // An unknown package leaves packageInfo null, which also makes the method return null.
      packageInfo =
          MobileGuardApplication.getInstance()
              .getPackageManager()
              .getPackageInfo(packageName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    // TaskManager直接忽略系统软件
    if (packageInfo != null && !AccessibilityUtils.isSystemApp(packageInfo.applicationInfo)) {
      return buildAppInfo(packageInfo, whiteApp);
    }
    return null;
  }

  // shell刷新进程列表 实现是通过"ps"命令 获取进程列表
  private static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesFromPs(
      Context context) {
    List<ActivityManager.RunningAppProcessInfo> appProcessList = new ArrayList<>();
    TaskManagerService.ShellSession sh = TaskManagerService.ShellSession.getInstance();
    // Runs ps through the shared shell session and splits its output into one row per line; each
    // row is then split on runs of whitespace.
    final String ps = sh.execShell("ps").toString();
    String[] processInfos = ps.split("\n");
    // the first line is the ps header
    for (int i = 1; i < processInfos.length; ++i) {
      String[] args = processInfos[i].split("[\\s]+");
      // Only rows with exactly nine fields are read. Field 1 is taken as the pid, and field 8 as
      // the package name to look up.
      if (args.length == 9) {
        // filter rows by the third and fourth ps columns
        try {
          // A row is dropped when its third field is 10 or less or its fourth field is 0. If
          // either field fails to parse, the stack trace is printed and the row is still
          // processed.
          if (Integer.parseInt(args[2]) <= 10) {
            continue;
          }
          if (Integer.parseInt(args[3]) == 0) {
            continue;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        String packageName = args[8];
        final ActivityManager.RunningAppProcessInfo appProcInfo =
            new ActivityManager.RunningAppProcessInfo();
        PackageManager pm = context.getPackageManager();
        // Any lookup or pid-parse failure drops the row. pkgList holds the application's process
        // name, which by default equals its package name.
        try {
          PackageInfo info = pm.getPackageInfo(packageName, 0);
          appProcInfo.uid = info.applicationInfo.uid;
          appProcInfo.processName = info.applicationInfo.processName;

          appProcInfo.pid = Integer.parseInt(args[1]);
          appProcInfo.pkgList = new String[] {info.applicationInfo.processName};
        } catch (Exception e) {
          continue;
        }
        appProcessList.add(appProcInfo);
      }
    }

    return appProcessList;
  }

  private static List<ActivityManager.RunningAppProcessInfo> getRunningServiceProcesses(
      Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceInfoList =
        manager.getRunningServices(Integer.MAX_VALUE);
    List<ActivityManager.RunningAppProcessInfo> appProcessList = new ArrayList<>();
    for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
      String processName = info.process;
      // Strips the process suffix so that pkgList holds the package part: "com.foo:remote" becomes
      // "com.foo", while processName keeps the full string.
      if (processName.contains(":")) {
        processName = processName.substring(0, processName.indexOf(":"));
      }
      try {
        final ActivityManager.RunningAppProcessInfo appProcInfo =
            new ActivityManager.RunningAppProcessInfo();
        appProcInfo.pkgList = new String[] {processName};
        appProcInfo.pid = info.pid;
        appProcInfo.processName = info.process;
        appProcInfo.uid = info.uid;
        appProcessList.add(appProcInfo);
      } catch (Exception e) {
        continue;
      }
    }
    return appProcessList;
  }

  public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
    final Context context = MobileGuardApplication.getInstance();
    final ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningList = new ArrayList<>();
    // API 21 and below ask ActivityManager directly, and API 23 and up derive entries from running
    // services. Only API 22 falls back to parsing ps output.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
      runningList = manager.getRunningAppProcesses();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      runningList.addAll(getRunningServiceProcesses(context));
    } else {
      runningList.addAll(getRunningProcessesFromPs(context));
    }
    return runningList;
  }

  @SuppressWarnings("unused")
  public static ArrayList<AppInfo> getRunningAppInfos(String... whiteApp) {
    // Saved Application Info.
    ArrayList<AppInfo> apps = new ArrayList<>();

    List<ActivityManager.RunningAppProcessInfo> runningList = getRunningProcesses();
    if (runningList != null && !runningList.isEmpty()) { // 判断当前运行的App列表是否为空。

      // 根据运行的App进程，创建对应的app信息。按需缓存
      Map<String, AppInfo> cached = new HashMap<>(runningList.size());
      // Several processes can share a package, so the cached map skips names already added. It
      // serves only as a seen-set and is cleared at the end.
      for (ActivityManager.RunningAppProcessInfo next : runningList) {
        String pkgName = next.pkgList[0]; // ApplicationInfo package name.
        // Skips input-method packages, a fixed platform prefix, the static whitelist and repeated
        // names before any AppInfo is built.
        if (!TextUtils.isEmpty(pkgName)) {
          // 忽略 输入法服务
          if (AccessibilityUtils.isInputMethodService(pkgName)
              || pkgName.startsWith("com.google.android")
              || whitelistPackages.contains(pkgName)
              || cached.get(pkgName) != null) {
            continue;
          }
          AppInfo info = loadAppInfo(pkgName, whiteApp);
          // loadAppInfo returns null for unknown and system packages; apps without network
          // permission are dropped as well.
          if (info == null || !info.getNetworkPermission()) {
            continue;
          }
          // The check runs before adding, so once 50 apps are stored, the next qualifying one ends
          // the loop; the result holds at most 50 entries.
          if (apps.size() > 49) {
            break;
          }
          cached.put(pkgName, info);
          apps.add(info);
        }
      }
      cached.clear();
    }

    return apps;
  }

  @SuppressWarnings("SameParameterValue")
  private static boolean containsSorted(final String key, final String[] sorted) {
    // Sorts the caller's array in place before the binary search, so the whiteApp varargs passed
    // to getRunningAppInfos come back reordered. A null or empty array means no match.
    if (sorted == null || sorted.length == 0) {
      return false;
    }
    Arrays.sort(sorted);
    return Arrays.binarySearch(sorted, key) >= 0;
  }
}
