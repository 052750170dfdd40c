/*
 * Reacts to package install and removal broadcasts by matching the affected package name against
 * the download task list. On either broadcast, when downloads are enabled, the first task whose
 * package name matches is passed to updateTask with false and 100, and the match is remembered. On
 * an install with a match, the installed package's label, version and signing key are read and
 * passed as extras to InstalledRequestService. On a removal, tasks for that package whose status
 * is "6" are removed from the task manager.
 */
package com.game.plugin_am;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.game.plugin_am.download.DownloadTaskManager;
import com.game.plugin_am.manager.DownloadManagerHolder;
import com.game.plugin_am.util.LogUtil;
import com.game.plugin_am.util.PackageUtil;
import com.game.plugin_am.protocol.data.DownloadTaskInfo;
import com.game.plugin_am.service.InstalledRequestService;

import java.util.ArrayList;

public class InstallAndUninstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Uri data = intent.getData();

        // The package name is the scheme-specific part of the data URI, so
        // "package:com.example.app" yields "com.example.app".
        String _packageName = data.getSchemeSpecificPart();

        LogUtil.info("InstallAndUninstallListener", "** _packageName ** " + _packageName);

        // Set only when a download task matches this package, so an install starts the service
        // only for packages that came through the download list.
        boolean downInterface = false;
        if (LogUtil.isDownloadEnabled()) {
            ArrayList<DownloadTaskInfo> taskList = new ArrayList<DownloadTaskInfo>();
            DownloadTaskManager m = DownloadManagerHolder.getTaskManager(context);
            if ( m != null) {
                taskList.clear();
                taskList = m.getTaskList();
                for ( int i = 0 ; i < taskList.size() ; i++ ) {
                    LogUtil.debug("InstallAndUninstallListener", taskList.get(i).toString());
                    // Only the first matching task is updated, because the break ends the scan.
                    if ( taskList.get(i).getmPkgName().equals(_packageName) ) {
                        m.updateTask(taskList.get(i), false, 100);
                        downInterface = true;
                        break;
                    }
                }
            }
        }

        // Both conditions are needed: an install of a package with no matching task starts no
        // service.
        if ( action.equals(Intent.ACTION_PACKAGE_ADDED) && downInterface ) {
            LogUtil.debug("InstallAndUninstallListener", "we want to start service");

            PackageInfo info = PackageUtil.getPackageInfo(context, _packageName);
            String _signedKey = PackageUtil.getSignedKey(info);
            // Version code and version name joined by a slash, e.g. code 12 and name "1.2" give
            // "12/1.2".
            String _version = info.versionCode + "/" + info.versionName;
            String _softName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            Intent estart = new Intent(context, InstalledRequestService.class);
            estart.putExtra("app_name", _softName);
            estart.putExtra("app_pkgname", _packageName);
            estart.putExtra("app_version", _version);
            estart.putExtra("app_skey", _signedKey);
            context.startService(estart);
        }

        if ( action.equals(Intent.ACTION_PACKAGE_REMOVED) ) {
            if (LogUtil.isDownloadEnabled()) {
                ArrayList<DownloadTaskInfo> taskList = new ArrayList<DownloadTaskInfo>();
                DownloadTaskManager m = DownloadManagerHolder.getTaskManager(context);
                if ( m != null) {
                    taskList.clear();
                    taskList = m.getTaskList();
                    for ( int i = 0 ; i < taskList.size() ; i++ ) {
                        LogUtil.debug("InstallAndUninstallListener", "in ACTION_PACKAGE_REMOVED" + taskList.get(i).toString());
                        // A task is removed only when both its package name matches and its status
                        // is "6"; other statuses are kept.
                        if ( taskList.get(i).getmPkgName().equals(_packageName) && taskList.get(i).getmStatus().equals("6")) {
                            m.removeTask(_packageName);
                        }
                    }
                }
            }
        }
    }
}
