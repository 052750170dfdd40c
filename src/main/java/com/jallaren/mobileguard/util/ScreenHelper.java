package com.jallaren.mobileguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听屏幕的 bright 情况
 *
 */

public class ScreenHelper extends BroadcastReceiver{

    private ScreenHelperListener listener;

    /**
     * Handles screen on, screen off and user present. Which of these arrive depends on the
     * IntentFilter used at registration. Other actions are ignored.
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

    // 监听回调
    public interface ScreenHelperListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
