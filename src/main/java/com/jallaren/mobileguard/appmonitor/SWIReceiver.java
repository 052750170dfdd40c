/*
 * Handles package install and removal broadcasts and decides whether a newly installed package
 * goes onto the white list kept by AppSettings. An install is whitelisted in three cases: it
 * matches the ExcludedPackages prefix or one of its three fixed names; AppUtils reports it as
 * usable; or it owns an activity that can view an audio item. After an install, whatever the
 * outcome, ExcludedPackages is refreshed. A removal only refreshes ExcludedPackages.
 */
package com.jallaren.mobileguard.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import app.navbar.ExcludedPackages;
import app.prefs.AppSettings;

import com.jallaren.mobileguard.util.AppUtils;

import java.util.List;

public class SWIReceiver extends BroadcastReceiver {

    /**
     * Overwritten on every broadcast and read only within the same onReceive call.
     */
    String packageName;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Package broadcasts carry a "package:<name>" URI, so the scheme-specific part is the bare
        // package name.
        packageName = intent.getData().getSchemeSpecificPart();
        if (null == packageName)
            return;

        // Install
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // Either a prefix match or an exact match with any of the three fixed names whitelists
            // the package without further checks.
            if (packageName.startsWith(ExcludedPackages.packagePrefix)
                    || packageName.equals(ExcludedPackages.firstPackage)
                    || packageName.equals(ExcludedPackages.secondPackage)
                    || packageName.equals(ExcludedPackages.thirdPackage)) {
                AppSettings.addWhiteApp(context, packageName);
            } else {
                if (AppUtils.isUsableApp(context, packageName)) {
                    AppSettings.addWhiteApp(context, packageName);
                } else {
                    // Only add the package if it can play audio content
                    PackageManager pm = context.getPackageManager();
                    // Builds a view intent for one internal audio item so that every activity able
                    // to play audio can be listed.
                    Intent intentForMusic = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri
                            .withAppendedPath(
                                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                                    "1");
                    intentForMusic.setData(uri);

                    // If the query throws, ris stays null and the package is not whitelisted by
                    // this branch.
                    List<ResolveInfo> ris = null;
                    try {
                        ris = pm.queryIntentActivities(intentForMusic, 0);
                    } catch (Exception e) {
                    }
                    if (null != ris) {
                        for (ResolveInfo ri : ris) {
                            // The package is added only when one of the resolved activities
                            // belongs to the package that was just installed.
                            if (null != ri.activityInfo.packageName
                                    && ri.activityInfo.packageName
                                    .equals(packageName)) {
                                AppSettings.addWhiteApp(context, ri.activityInfo.packageName);
                            }
                        }
                    }
                }
            }
            // Runs after the white-list decision, so the refresh sees any entry that was just
            // added.
            ExcludedPackages.refresh(context);
        }
        // Delete
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            ExcludedPackages.refresh(context);
        }
    }

}
