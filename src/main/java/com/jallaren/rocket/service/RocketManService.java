/*
 * Runs a background polling loop that shows the floating icons while a home-screen app is in front
 * and hides them otherwise. onStartCommand reads the saved user mode, initialises AppHolder and,
 * only when no executor exists yet, schedules ForegroundCheckTask to start after one second and
 * repeat at the chosen interval. Each check runs on an executor thread and posts the UI call
 * (updateAll or hideAll) to the handler created with the service. The executor is static and
 * shared; onDestroy shuts it down and clears it, so the next start schedules a fresh loop.
 */
package com.jallaren.rocket.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import app.AppHolder;
import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.UserModeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RocketManService extends Service {

    private static int shortIntervalMs = 500;
    private static int longIntervalMs = 5000;
    public static ScheduledThreadPoolExecutor executor;
    private UserModeEnum userMode = UserModeEnum.ENABLE;
    private Handler handler = new Handler();

    /**
     * Collects the package of every activity that answers the home-screen intent, so a package
     * appears once per matching activity; the query runs again on every poll.
     */
    private List<String> queryHomePackages() {
        List<String> homePackageNames = new ArrayList<String>();
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : info) {
            homePackageNames.add(ri.activityInfo.packageName);
        }
        return homePackageNames;
    }

    /**
     * True only when the top activity of the single topmost task belongs to one of the home-screen
     * packages; an empty task list gives false.
     */
    private boolean isLauncherForeground() {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost running task is compared against the home-screen packages.
        // An empty list (no task reported) would throw here and end the polling schedule for good.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && queryHomePackages().contains(tasks.get(0).topActivity.getPackageName());
    }


    @Override public void onCreate() {
        super.onCreate();
    }


    @Override public void onDestroy() {
        // Clearing the field matters because onStartCommand schedules a new loop only while
        // executor is null.
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        AppHolder.hideAll();
        super.onDestroy();
    }


    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; then the mode is not re-read and nothing is
        // scheduled.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        // userMode is read by every later tick, so a repeat start updates the mode passed to
        // updateAll even though the interval stays as first scheduled.
        userMode = UserModeEnum.getUserModeByName(SettingsPrefs.getUserMode(getApplicationContext()));
        // Poll faster while the icon is fully enabled
        int intervalMs = userMode == UserModeEnum.ENABLE ? shortIntervalMs : longIntervalMs;

        AppHolder.init(getApplicationContext());

        // Only the first start schedules, so later mode changes never alter the polling interval
        // until the executor is cleared.
        if (null == executor) {
            executor = new ScheduledThreadPoolExecutor(2);
            executor.scheduleAtFixedRate(
                new ForegroundCheckTask(),
                1000,
                intervalMs,
                TimeUnit.MILLISECONDS
            );
        }
        return Service.START_STICKY;
    }


    @Override public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Used only as a Runnable by the executor, not with a Timer.
     */
    class ForegroundCheckTask extends TimerTask {

        @Override public void run() {
            // The UI call is posted on every tick, so updateAll or hideAll repeats each interval
            // even when nothing changed.
            if (isLauncherForeground()) {
                handler.post(new Runnable() {

                    @Override public void run() {
                        AppHolder.updateAll(userMode);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override public void run() {
                        AppHolder.hideAll();
                    }
                });
            }
        }
    }
}
