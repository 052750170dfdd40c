/*
 * Keeps one snapshot of installed packages, shared by both methods under a single lock. The
 * snapshot is taken once and never refreshed, so packages installed or removed later are not seen.
 */
package com.jallaren.mobileguard.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Answers from cachedPackages, which isVendingInstalled fills from the package manager on first
 * use; while it is null containsPackage returns false.
 */
public class InstalledPackages {

  static List<PackageInfo> cachedPackages = null;
  static Object lock = new Object();

  public static boolean containsPackage(String packageName, boolean matchPrefix) {
    if (packageName == null) {
      return false;
    }
    boolean result = false;
    synchronized (lock) {
      if (null != cachedPackages) {
        for (PackageInfo info : cachedPackages) {
          if (info.packageName != null) {
            if (matchPrefix) {
              // Prefix mode matches case-sensitively with startsWith, but whole names
              // case-insensitively. "com.foo" matches "com.foo.bar" and "COM.FOO", yet "COM.F"
              // matches neither.
              if ((info.packageName.startsWith(packageName)
                  || info.packageName.equalsIgnoreCase(packageName))) {
                result = true;
                break;
              }
            } else {
              if (info.packageName.equalsIgnoreCase(packageName)) {
                result = true;
                break;
              }
            }
          }
        }
      }
    }
    return result;
  }

  public static boolean isVendingInstalled(Context context) {
    synchronized (lock) {
      if (cachedPackages == null) {
        // Flag 0 asks for bare PackageInfo entries, which is enough for packageName; the lock is
        // released before containsPackage takes it again.
        cachedPackages = context.getPackageManager().getInstalledPackages(0);
      }
    }
    if (containsPackage("com.android.vending", false)) {
      return true;
    }
    return false;
  }
}
