/*
 * Broadcast receiver that forwards screen-on, screen-off and user-present broadcasts to one
 * listener given at registration. register stores the listener before registering, so onReceive
 * always has a listener when it runs after register. Callback supplies empty defaults so a caller
 * overrides only the events it needs.
 */
package com.jallaren.mobileguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕的 bright 情况
 *
 */

public class ScreenHelper extends BroadcastReceiver{

    /**
     * Set only by register; onReceive calls it without a null check, so the receiver must be
     * registered through register.
     */
    private ScreenHelperListener listener;

    /**
     * Listens for screen on, screen off and user present until unregister.
     */
    public void register(Context context, ScreenHelperListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is compared against the action, so a null action matches no branch and is
        // ignored.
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

    /**
     * Declares no methods itself; it only nests the Callback adapter.
     */
    public interface ScreenListener {
        /** A listener that handles only the events it overrides. */
        abstract class Callback implements ScreenHelperListener {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
            }
        }
    }
}
