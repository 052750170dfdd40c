/*
 * Kills a list of apps as an AsyncTask and reports the result. onPreExecute records available
 * memory and whether the device is rooted. doInBackground resets the TaskManagerService white
 * list, then kills all the apps in one call when rooted and root permission is stored in
 * AppSettings, or otherwise kills them one by one. onPostExecute calls the ChangeListener if there
 * is one; otherwise it shows a toast with the app count and the memory gained.
 */
package com.jallaren.mobileguard.ui;

import android.content.Context;
import android.widget.Toast;

import app.prefs.AppSettings;

import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.service.TaskManagerService;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.AsyncTask;

import app.support.RootDetector;

import java.util.ArrayList;

public class KillAppsTask extends AsyncTask<Void, Integer, Integer> {
    boolean bulkKill = false;
    private ArrayList<NqApplication> apps;
    protected Context context;
    ChangeListener listener;
    private long startMemory;

    public KillAppsTask(Context context,
                        ArrayList<NqApplication> arrayList,
                        ChangeListener changeListener) {
        apps = arrayList;
        this.context = context;
        listener = changeListener;
    }

    @Override
    protected void onPreExecute() {
        startMemory = AppUtils.getAvailableMemory(context);
        // Rootedness is sampled once before the background step and combined there with the stored
        // root permission.
        bulkKill = RootDetector.isRooted();
    }

    @Override
    protected Integer doInBackground(Void... voidArr) {
        TaskManagerService.resetWhitelist(context);
        if (bulkKill && AppSettings.isRootPermission(context)) {
            AppUtils.killApps(context, apps, true);
            publishProgress(new Integer[0]);
        } else {
            for (int i = 0; i < apps.size(); i++) {
                AppUtils.killApp(context, apps.get(i), false);
                publishProgress(new Integer[]{i});
            }
        }
        // The result is the number of apps requested, not a count of kills that succeeded.
        return Integer.valueOf(apps.size());
    }

    @Override
    protected void onProgressUpdate(Integer... numArr) {

    }

    @Override
    protected void onPostExecute(Integer num) {
        if (listener == null) {
            // Both readings are divided by 1048576 before subtracting. For example, with 629145600
            // now and 536870912 at the start, the toast reports 600 - 512 = 88.
            long availableMb = AppUtils.getAvailableMemory(context) / 1048576;
            int size = apps.size();
            long freedMb = availableMb - (startMemory / 1048576);
            // Available memory can drop in the meantime; a negative difference is shown as 0.
            if (freedMb < 0) {
                freedMb = 0;
            }
            Toast.makeText(context.getApplicationContext(), context.getString(2131755303, new Object[]{Integer.valueOf(size), Long.valueOf(freedMb)}),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onChanged();
    }

}
