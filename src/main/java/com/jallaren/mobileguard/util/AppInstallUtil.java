package com.jallaren.mobileguard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.support.RootDetector;
import app.ui.util.DpUtil;

/**
 * Helpers of the task list and clean result screens: drawables, memory, the partner id, days of
 * protection, the antivirus app, root and clean permission, and whether an ad may be shown.
 */
public class AppInstallUtil {
  /** The antivirus app that the clean result offers. */
  private static final String ANTIVIRUS_PACKAGE = "com.zrgiu.antivirus";

  /** Total RAM in bytes. */
  public static long totalMemory = AppUtils.totalMemory;
  public static long totalMemorySize = AppUtils.totalMemory;

  public static Drawable getDrawable(int id, Context context) {
    return ContextCompat.getDrawable(context, id);
  }

  /** Used RAM in megabytes. */
  public static long getUsedMemory(Context context) {
    return AppUtils.getUsedMemory(context);
  }

  /** At most half the RAM in use counts as clean. */
  public static boolean isMemoryClean(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(info);
    return info.totalMem > 0 && info.availMem * 2 >= info.totalMem;
  }

  public static int getStatusBarHeight(Context context) {
    return DpUtil.getStatusBarHeight(context);
  }

  public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  /** An ad can only load while a network is connected. */
  public static boolean canShowAd(Context context) {
    return NetworkUtils.getNetworkType() != -1;
  }

  /** The distribution partner id from the manifest's meta-data "partner_id", "" when absent. */
  public static String getPartnerId(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle meta = info.metaData;
      Object id = meta == null ? null : meta.get("partner_id");
      return id == null ? "" : String.valueOf(id);
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  /** Days since this app was installed, counting the first day as 1. */
  public static int getDaysCount(Context context) {
    try {
      long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      return (int) ((System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000)) + 1;
    } catch (PackageManager.NameNotFoundException e) {
      return 1;
    }
  }

  public static void openAntivirusDownload(Context context) {
    DisplayUtil.openMarketPage(context, ANTIVIRUS_PACKAGE, null);
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    return DisplayUtil.isAppInstalled(context, packageName);
  }

  /** The antivirus app needs an update (or a re-enable) when it is missing or turned off. */
  public static boolean needsUpdate(Context context) {
    try {
      return !context.getPackageManager().getApplicationInfo(ANTIVIRUS_PACKAGE, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      return true;
    }
  }

  public static boolean isOwnPackage(Context context, String packageName) {
    return context.getPackageName().equals(packageName);
  }

  public static boolean hasRootAccess() {
    return RootDetector.isRooted();
  }

  /** Cleaning other apps without root goes through this app's accessibility service. */
  public static boolean hasCleanPermission(Context context) {
    return AccessibilityUtils.isAccessibilityEnabled(context);
  }
}
