/*
 * Runs named background jobs on an IntentService worker thread. startTask and startTaskWithExtras
 * build an explicit intent against the application instance, tag it with a job name and merge any
 * extras into it. IntentService then hands each intent to onHandleIntent one at a time, in arrival
 * order. There are two jobs: NetBiosScanner.startScan, which takes a force flag, and
 * IgnoredAppLoader's loadAppList.
 */
package com.jallaren.mobileguard.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import eldatro.IgnoredAppLoader;

import com.jallaren.mobileguard.MobileGuardApplication;

import app.support.NetBiosScanner;

public class AsyncTaskService extends IntentService {

    private static final String KEY_TASK_ACTION = "key_task_action";

    private static final String ACTION_SEND_UDP_PACKET_LIST = "action_send_udp_packet_list";

    private static final String ACTION_LOAD_NETWORK_APP_INFO_LIST = "action_load_network_app_info_list";

    /**
     * Public so that callers can put this flag into the extras passed to startTaskWithExtras.
     */
    public static final String KEY_FORCE = "key_force";

    public AsyncTaskService() {
        super("AsyncTaskService");
    }

    public static void startTask(String taskAction) {
        startTaskWithExtras(taskAction, null);
    }

    public static void startTaskWithExtras(String taskAction, Bundle extras) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(MobileGuardApplication.getInstance(), AsyncTaskService.class);
        serviceIntent.putExtra(KEY_TASK_ACTION, taskAction);
        if (extras != null) {
            // The extras are merged into the same intent, so keys like KEY_FORCE sit beside
            // KEY_TASK_ACTION.
            serviceIntent.putExtras(extras);
        }
        MobileGuardApplication.getInstance().startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(KEY_TASK_ACTION);
        Bundle extras = intent.getExtras();
        // An action that matches neither case does nothing.
        switch (action) {
            case ACTION_SEND_UDP_PACKET_LIST:
                // A missing extras bundle or a missing flag both mean false.
                boolean isForce = extras != null ? extras.getBoolean(KEY_FORCE) : false;
                NetBiosScanner.startScan(isForce);
                break;

            case ACTION_LOAD_NETWORK_APP_INFO_LIST:
                IgnoredAppLoader.getInstance().loadAppList();
                break;
        }
    }
}
