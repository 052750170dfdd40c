package com.jallaren.mobileguard.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.mobileguard.data.TaskInfo;

import java.util.ArrayList;

/**
 * Kills the background processes of the given apps off the main thread, then tells the listener
 * on the main thread.
 */
public class CleanTask {
    private final Context context;
    private final ArrayList<TaskInfo> items;
    private final CleanListener listener;

    public CleanTask(Context context, ArrayList<TaskInfo> items, CleanListener listener) {
        this.context = context.getApplicationContext();
        this.items = items;
        this.listener = listener;
    }

    public void start(Void... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (TaskInfo item : items) {
                am.killBackgroundProcesses(item.packageName);
            }
            handler.post(listener::onCleanFinished);
        }).start();
    }
}
