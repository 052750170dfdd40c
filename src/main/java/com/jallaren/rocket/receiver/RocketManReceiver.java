package com.jallaren.rocket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.rocket.RocketManager;
import com.jallaren.rocket.service.RocketManService;

/**
 * Registered by RocketManager for screen on/off: the service stops polling while the screen is
 * off, and the stored user mode is applied again when it comes on.
 */
public class RocketManReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.stopService(new Intent(context, RocketManService.class));
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            RocketManager.getInstance(context).reapplyUserMode();
        }
    }
}
