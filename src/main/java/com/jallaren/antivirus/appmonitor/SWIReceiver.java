/*
 * Reacts to app install and removal broadcasts. A newly added package is put under protection when
 * it belongs to the guard's own family of package names, when the install helper reports it as its
 * own, or when it has an activity that answers a view request for an internal audio item. After
 * either broadcast, the guard's package state is refreshed.
 */
package com.jallaren.antivirus.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallaren.mobileguard.SelfPackageGuard;
import com.jallaren.mobileguard.manager.AppProtectionManager;
import com.jallaren.mobileguard.util.AppInstallUtil;

import java.util.List;

public class SWIReceiver extends BroadcastReceiver {
    Context context;

    String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The data URI of a package broadcast carries the package name as its scheme-specific
        // part, so package:com.example.app gives com.example.app.
        packageName = intent.getData().getSchemeSpecificPart();
        if (packageName != null) {
            // 安装
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // Names that share the guard's prefix or equal one of its three fixed names are
                // protected without any further check.
                if (packageName.startsWith(SelfPackageGuard.packagePrefix) || packageName.equals(SelfPackageGuard.mainPackageName)
                        || packageName.equals(SelfPackageGuard.secondPackageName)
                        || packageName.equals(SelfPackageGuard.thirdPackageName)) {
                    AppProtectionManager.addProtectedApp(context, packageName);
                } else {
                    boolean isOwnPackage = AppInstallUtil.isOwnPackage(context, packageName);
                    if (isOwnPackage) {
                        AppProtectionManager.addProtectedApp(context, packageName);
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        // Any other package is protected only if it is among the apps that can
                        // view an internal audio item.
                        Intent intentMP3Play = new Intent(Intent.ACTION_VIEW);
                        intentMP3Play.setData(Uri.withAppendedPath(
                                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"));
                        List<ResolveInfo> list = null;
                        // A failing query is ignored and leaves the list null, so the package is
                        // then not protected.
                        try {
                            list = packageManager.queryIntentActivities(intentMP3Play, 0);
                        } catch (Exception e) {
                        }

                        if (list != null) {
                            // addProtectedApp is called once for each matching activity, so an app
                            // with several matching activities is passed more than once.
                            for (ResolveInfo rl : list) {
                                if (rl.activityInfo.packageName != null
                                        && rl.activityInfo.packageName.equals(packageName)) {
                                    AppProtectionManager.addProtectedApp(context, rl.activityInfo.packageName);
                                }
                            }
                        }
                    }
                }
                // The refresh runs after every install, whether or not the package was protected.
                SelfPackageGuard.refresh(context);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // A removal only triggers a refresh, and nothing here takes the package off the
                // protected list.
                SelfPackageGuard.refresh(context);
            }
        }

    }
}
