/*
 * Device admin receiver that lets DeviceAdminReceiver handle each enable or disable broadcast
 * first, through the super call, and only then records the matching fixed event name through the
 * shared AnalyticsEvents.INSTANCE logger.
 */
package com.jallaren.mobileguard;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.mobileguard.analytics.AnalyticsEvents;

/**
 * Logs an event when device admin access is enabled or disabled.
 */
public final class DeviceReceiver extends DeviceAdminReceiver {

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        AnalyticsEvents.INSTANCE.log("DeviceAdminDisable_aa007_5.7.80");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        AnalyticsEvents.INSTANCE.log("DeviceAdminEnable_aa007_5.7.80");
    }
}
