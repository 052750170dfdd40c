/*
 * Runs short tasks in a started Android service. startTask builds an explicit intent from the
 * application instance, stores the action name and any caller extras in it, and starts the
 * service. onStartCommand reads the action back, matches it against three action names, reads that
 * action's extra, then stops the service.
 */
package com.jallaren.mobileguard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jallaren.mobileguard.MobileGuardApplication;

public class TaskService extends Service {

    public TaskService() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Same key that startTask writes, so callers should go through startTask.
        String action = intent.getStringExtra("key_task_action");
        // This also holds the action entry, since startTask merges everything into one extras
        // bundle.
        Bundle bundle = intent.getExtras();
        switch (action) {
            case "action_load_boost_result_ad":
                if (bundle != null) {
                    bundle.getBoolean("key_from_shortcut", false);
                }
                break;
            case "action_load_detect_result_ad":
                if (bundle != null) {
                    bundle.getBoolean("key_from_wifi_reminder", false);
                }
                break;
            case "action_realtime_protection":
                if (bundle != null) {
                    bundle.getString("key_realtime_protection_package_name", null);
                }
                break;
        }
        // The service stops after each command rather than staying alive between tasks.
        stopSelf();
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through
        // startService.
        return null;
    }

    public static void startTask(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(MobileGuardApplication.getInstance(), TaskService.class);
        intent.putExtra("key_task_action", action);
        if (bundle != null) {
            // The caller's keys are merged into the intent's extras, so a bundle entry named
            // key_task_action would replace the action written just above.
            intent.putExtras(bundle);
        }
        MobileGuardApplication.getInstance().startService(intent);
    }
}
