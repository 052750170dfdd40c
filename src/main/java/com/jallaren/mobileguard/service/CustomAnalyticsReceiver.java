/*
 * The receiver writes two debug log lines under the tag CustomAnalyticsReceiver, and the second
 * one contains the app's own package name. It reads nothing from the incoming intent.
 */
package com.jallaren.mobileguard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.mobileguard.util.AppLog;

/**
 * Custom analytics broadcast receiver
 */
public class CustomAnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebugTagged("CustomAnalyticsReceiver", "new installation, call GA");

        AppLog.logDebugTagged("CustomAnalyticsReceiver", "referrer = " + context.getPackageName().toString());
    }
}
