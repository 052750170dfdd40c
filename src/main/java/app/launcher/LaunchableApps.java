/*
 * Lists the installed apps that have a launcher activity. It asks the package manager for every
 * MAIN/LAUNCHER activity and keeps one NqApplication per package, with its label and uid, leaving
 * this app out.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.NqApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps that have a launcher icon, once each, without this app.
 */
public class LaunchableApps {
  public static List<NqApplication> getLaunchableApps() {
    Context context = MobileGuardApplication.getInstance();
    PackageManager pm = context.getPackageManager();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    List<NqApplication> apps = new ArrayList<>();
    Set<String> seen = new HashSet<>();
    for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
      String pkg = ri.activityInfo.packageName;
      // A package with several launcher activities is listed once: seen.add returns false for
      // repeats, so the label and uid kept come from its first activity.
      if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
        continue;
      }
      NqApplication app = new NqApplication(pkg);
      app.setLabelName(ri.loadLabel(pm).toString());
      app.uid = ri.activityInfo.applicationInfo.uid;
      apps.add(app);
    }
    return apps;
  }
}
