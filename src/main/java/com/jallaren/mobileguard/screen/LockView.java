/*
 * Builds the charging lock screen from the view_charge_lock layout and keeps it current through
 * one receiver for battery changes and the minute tick. The constructor registers that receiver
 * and passes its return value to update, so the level shows at once. A rightward drag of more than
 * a third of the width calls ScreenChargeService.hideLockView, and release must follow removal to
 * unregister the receiver.
 */
package com.jallaren.mobileguard.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import java.util.Date;

/**
 * The charging lock screen that ScreenChargeService lays over the keyguard: the time, the date,
 * the battery level as a ring, and "slide to unlock". A swipe to the right removes it.
 */
public class LockView extends FrameLayout {
    private final TextView timeText;
    private final TextView dateText;
    private final TextView percentText;
    private final ImageProgressView progressView;
    /**
     * X of the last ACTION_DOWN, set in onTouchEvent and compared with the X at ACTION_UP.
     */
    private float downX;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public LockView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_charge_lock, this, true);
        timeText = (TextView) findViewById(R.id.lock_time);
        dateText = (TextView) findViewById(R.id.lock_date);
        percentText = (TextView) findViewById(R.id.lock_battery_percent);
        progressView = (ImageProgressView) findViewById(R.id.lock_battery_progress);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // registerReceiver returns the current sticky ACTION_BATTERY_CHANGED intent or null, so
        // the level is filled in without waiting for the next change.
        update(context.registerReceiver(receiver, filter));
    }

    /**
     * Time and date are refreshed on every broadcast, but the battery part only for battery
     * intents, so a minute tick leaves the percentage as it was.
     */
    private void update(Intent intent) {
        Date now = new Date();
        timeText.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateText.setText(DateFormat.getLongDateFormat(getContext()).format(now));
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 45 of scale 50 gives 45 * 100 / 50 = 90; a scale of 0 or less yields
            // 0.
            int percent = scale > 0 ? level * 100 / scale : 0;
            percentText.setText(percent + "%");
            progressView.setProgress(percent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > getWidth() / 3f) {
            ScreenChargeService.hideLockView();
        }
        // Returning true claims the ACTION_DOWN, so the ACTION_UP that follows is delivered here
        // too.
        return true;
    }

    /** Stops listening for the battery and the clock; called once the view is removed. */
    public void release() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, such as on a second call; the catch drops it.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
