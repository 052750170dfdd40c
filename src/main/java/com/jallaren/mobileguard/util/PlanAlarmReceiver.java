package com.jallaren.mobileguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.mobileguard.service.BoosterService;

/**
 * Receives the battery-mode plan's alarms (AppUtils.setAlarm) and hands each to BoosterService as
 * its alarm command 102, with the mode and the alarm's time.
 */
public class PlanAlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intent work = BoosterService.createCommandIntent(context, 102)
        .putExtra("mode_name", intent.getIntExtra("mode_name", 1))
        .putExtra("alarm_start_time", intent.getLongExtra("alarm_start_time", 0));
    BoosterService.enqueueCommand(context, work);
  }
}
