/*
 * Broadcast receiver that turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener callbacks,
 * telling the home key from the recent-apps key by the "reason" extra. register and unregister
 * should be called on the same context. The listener can be set before or after registering, and
 * broadcasts that arrive while no listener is set are dropped.
 */
package com.jallaren.mobileguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 监听按home键帮助类
 *
 */

public class HomeKeyHelper extends BroadcastReceiver{

    private static final String SYSTEM_DIALOG_REASON_KEY                  = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS          = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY             = "homekey";

    private HomeKeyListener listener;

    public HomeKeyHelper() {
        super();
    }

    public void register(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this, ifilter);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (!action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            return;
        }

        // Broadcasts without a reason extra carry nothing to tell the keys apart, so they are
        // ignored.
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Only these two exact reason values trigger a callback; any other reason is ignored.
        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
            listener.onHomeKeyPressed();
        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
            listener.onRecentAppsPressed();
        }
    }


    // 按了home键的回调
    public interface HomeKeyListener {
        void onRecentAppsPressed();

        void onHomeKeyPressed();
    }
}
