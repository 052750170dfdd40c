/*
 * Answers three questions: whether the system accessibility switch is on with this app among the
 * enabled services, whether a package declares an input-method service, and whether an app carries
 * a system flag. All methods are static and keep no state.
 */
package com.jallaren.mobileguard.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallaren.mobileguard.MobileGuardApplication;

public class AccessibilityUtils {

  /**
   * 判断系统无障碍服务是否开启
   */
  public static boolean isAccessibilityEnabled(Context context) {

    // Stays 0 when the setting is missing, so that case returns false.
    int accessibilityEnabled = 0;
    final String service = context.getPackageName();

    try {
      accessibilityEnabled =
          Settings.Secure.getInt(
              context.getApplicationContext().getContentResolver(),
              Settings.Secure.ACCESSIBILITY_ENABLED);
      logging.AppLogger.log("accessibilityEnabled = " + accessibilityEnabled);
    } catch (Settings.SettingNotFoundException e) {
      logging.AppLogger.log("Error finding setting, default accessibility to not found: " + e.getMessage());
    }
    TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

    // The enabled-services setting is a colon-separated list such as "com.a/.SvcA:com.b/.SvcB".
    // True comes from the first entry whose text contains this app's package name.
    if (accessibilityEnabled == 1) {
      logging.AppLogger.log("***ACCESSIBILIY IS ENABLED*** -----------------");
      String settingValue =
          Settings.Secure.getString(
              context.getApplicationContext().getContentResolver(),
              Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
      if (settingValue != null) {
        stringColonSplitter.setString(settingValue);
        while (stringColonSplitter.hasNext()) {
          String accessabilityService = stringColonSplitter.next();

          logging.AppLogger.log("-------------- > accessabilityService :: " + accessabilityService);
          if (accessabilityService.contains(service)) {
            logging.AppLogger.log("We've found the correct setting - accessibility is switched on!");
            return true;
          }
        }
      }

    } else {
      logging.AppLogger.log("***ACCESSIBILIY IS DISABLED***");
    }

    return false;
  }

  public static boolean isInputMethodService(String packageName) {
    PackageManager pckMan = MobileGuardApplication.getInstance().getPackageManager();

    try {
      // A package that declares no services leaves services null. Any failure, such as an unknown
      // package name, is swallowed. Both cases give false.
      PackageInfo pckInfo = pckMan.getPackageInfo(packageName, PackageManager.GET_SERVICES);
      ServiceInfo[] srvInfo = pckInfo.services;

      if (srvInfo != null) {
        for (ServiceInfo aSrvInfo : srvInfo) {
          if (aSrvInfo.permission != null
              && (aSrvInfo.permission.equals(Manifest.permission.BIND_INPUT_METHOD))) {
            return true;
          }
        }
      }
    } catch (Exception ignore) {
    }
    return false;
  }

  public static boolean isSystemApp(ApplicationInfo appInfo) {
    // Either flag counts, so a system app that has been updated is included; flags holding only
    // FLAG_UPDATED_SYSTEM_APP give true.
    return (appInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
  }
}
