package app.navbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.prefs.AppSettings;

/**
 * The maker's own packages, which are never killed: every package starting with the prefix, and
 * the three named ones (the same three the white-list picker leaves out). Installed ones are put on
 * the white list at start, after an upgrade and after each install or removal.
 */
public class ExcludedPackages {
  public static String packagePrefix = "com.jallaren.";
  public static String firstPackage = "com.picoo.launcher";
  public static String secondPackage = "com.jallaren.aotkiller";
  public static String thirdPackage = "com.jallaren.mobileguard";

  public static void load(Context context) {
    for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
      String name = info.packageName;
      if (name.startsWith(packagePrefix) || name.equals(firstPackage)
          || name.equals(secondPackage) || name.equals(thirdPackage)) {
        AppSettings.addWhiteApp(context, name);
      }
    }
  }

  public static void refresh(Context context) {
    load(context);
  }

  public static void reset(Context context) {
    load(context);
  }
}
