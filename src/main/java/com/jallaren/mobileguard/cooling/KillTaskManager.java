package com.jallaren.mobileguard.cooling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Closes apps one at a time through their system App-info page. killApplications queues the apps
 * and opens the first page with request code 133. The accessibility service hands each window
 * change to onWindowStateChanged, where ForceStopHelper clicks "Force stop" and the confirm button,
 * then closes the page. The caller's onActivityResult(133) calls startTask for the next app; an
 * empty queue ends the run with onAllFinished.
 */
public class KillTaskManager implements ForceStopHelper.KillCallback {
    private static final KillTaskManager INSTANCE = new KillTaskManager();

    private final LinkedList<Application> pendingApps = new LinkedList<>();
    private Listener.Callback callback;

    // One instance serves both the activity and the accessibility service.
    public static KillTaskManager getInstance() {
        return INSTANCE;
    }

    public static KillTaskManager newInstance() {
        return INSTANCE;
    }

    public void killApplications(Activity activity, ArrayList<Application> apps, Listener.Callback callback) {
        pendingApps.clear();
        pendingApps.addAll(apps);
        this.callback = callback;
        startTask(activity);
    }

    public void startTask(Activity activity) {
        if (callback == null) {
            return;
        }
        Application app = pendingApps.poll();
        if (app == null) {
            Listener.Callback finished = callback;
            callback = null;
            finished.onAllFinished();
            return;
        }
        callback.onTaskStart(app.packageName);
        ForceStopHelper.getInstance().start(activity, app.packageName, this);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.packageName, null));
        activity.startActivityForResult(intent, 133);
    }

    public void stop() {
        pendingApps.clear();
        callback = null;
        ForceStopHelper.getInstance().reset();
    }

    public void onWindowStateChanged(AccessibilityNodeInfo rootNode) {
        ForceStopHelper.getInstance().onRootNodeUpdated(rootNode);
    }

    public void interrupt() {
        ForceStopHelper.getInstance().reset();
    }

    @Override
    public void onKillResult(String packageName, boolean succeed) {
        if (callback != null) {
            callback.onTaskEnd(packageName, succeed);
        }
    }

    @Override
    public void onReset() {
    }

    public interface Listener {
        interface Callback {
            void onTaskStart(String packageName);

            void onTaskEnd(String packageName, boolean hasPermission);

            void onAllFinished();
        }
    }
}
