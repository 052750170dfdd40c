package com.jallaren.mobileguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenMonitor extends BroadcastReceiver{

    private ScreenMonitorListener listener;

    /**
     * Same dispatch as ScreenHelper. The events received depend on the registered IntentFilter,
     * and unknown actions are dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }

    public interface ScreenMonitorListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
