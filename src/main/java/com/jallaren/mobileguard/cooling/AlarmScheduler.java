/*
 * Schedules a one-shot wakeup alarm that broadcasts the "com.app.cooler.TIME_UP" action a given
 * number of minutes from now.
 */
package com.jallaren.mobileguard.cooling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {
    public static void scheduleAlarm(Context context, int minute) {
        // Request code 999 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
        // action, so each call replaces the previous alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 999, new Intent("com.app.cooler.TIME_UP"), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MINUTE, minute);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pending);
    }
}
