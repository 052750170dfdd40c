package com.jallaren.mobileguard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.batterymode.BatteryModeController;
import com.jallaren.mobileguard.batterymode.BatteryModeItem;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;

import app.prefs.AppSettings;

import java.util.ArrayList;

public class BoosterService extends JobIntentService {

    /**
     * Every enqueue for this service must use the same job id, 10111.
     */
    public static void enqueueCommand(Context context, Intent work) {
	JobIntentService.enqueueWork(context, BoosterService.class, 10111, work);
    }

    public static Intent createCommandIntent(Context context, int commandId) {
	Intent intent = new Intent();
	intent.setClass(context, BoosterService.class);
	intent.putExtra("command_id", commandId);
	return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
	return super.onBind(intent);
    }

    /**
     * Decides whether an alarm should switch the mode now. A start alarm counts only before the
     * window ends; otherwise it is moved to the next day. An end alarm that fires early is
     * re-armed at the same time. Any other time counts only from today's start until the window
     * opens.
     */
    private boolean isAlarmActive(Context context, int modeId, long alarmTime) {
	long startTime = AppSettings.getScheduledTime(context, "start_time");
	long endTime = AppSettings.getScheduledTime(context, "end_time");
	// 开始时间必定小于结束时间
	long alertStartTime = startTime > endTime ? endTime : startTime;
	long alertEndTime = startTime < endTime ? endTime : startTime;
	long now = System.currentTimeMillis();
	AppLog.logTagged("jallaren", "Start Alarm time====" + AppUtils.formatTime(alertStartTime));
	AppLog.logTagged("jallaren", "end Alarm time====" + AppUtils.formatTime(alertEndTime));
	AppLog.logTagged("jallaren", "now time====" + AppUtils.formatTime(System.currentTimeMillis()));
	AppLog.logTagged("jallaren", "now alarmTime====" + AppUtils.formatTime(alarmTime));
	// Matching needs exact equality with a stored time, so an alarm time off by even a millisecond
	// falls through to the last branch.
	if (alarmTime == alertStartTime) {
	    AppLog.logTagged("jallaren", "Start Alarm start==" + (now < alertEndTime));
	    if (now < alertEndTime) {
		return true;
	    } else {
		AppUtils.setNextDayAlarm(context, modeId, alarmTime);
		return false;
	    }
	} else if (alarmTime == alertEndTime) {
	    if (alarmTime > now) {
		AppLog.logTagged("jallaren", "reset end alarm");
		AppUtils.setAlarm(context, modeId, alarmTime);
		return false;
	    } else {
		AppLog.logTagged("jallaren", "end Alarm start==" + true);
		return true;
	    }
	} else {
	    AppLog.logTagged("jallaren", "zero Alarm start==" + (now >= AppUtils.getTodayStartTime() && now < alertStartTime));
	    if (now >= AppUtils.getTodayStartTime() && now < alertStartTime) {
		return true;
	    } else {
		AppUtils.setNextDayAlarm(context, modeId, alarmTime);
		return false;
	    }
	}
    }

    private void switchBatteryMode(Context context, int modeId, long alarmTime) {
	long startTime = AppSettings.getScheduledTime(context, "start_time");
	long endTime = AppSettings.getScheduledTime(context, "end_time");
	long alertStartTime = startTime > endTime ? endTime : startTime;
	long alertEndTime = startTime < endTime ? endTime : startTime;
	long now = System.currentTimeMillis();
	{
	    // A manual mode choice, a nonzero time, blocks the schedule until a window boundary passes
	    // after it. For example, a choice at 10:00 with the start at 12:00 is cleared at 12:05,
	    // and the switch then goes ahead.
	    long userSetModeTime = AppSettings.getUserSetModeTime(context);
	    if (userSetModeTime < alertStartTime && now >= alertStartTime) {
		AppSettings.setUserSetModeTime(context, 0);
		userSetModeTime = 0;
	    } else if (userSetModeTime < alertEndTime && now >= alertEndTime) {
		AppSettings.setUserSetModeTime(context, 0);
		userSetModeTime = 0;
	    }
	    if (userSetModeTime != 0) {
		return;
	    }
	}
	MobileGuardApplication application = (MobileGuardApplication) this.getApplicationContext();
	BatteryModeController controller = application.batteryModeController;
	ArrayList<BatteryModeItem> itemList = controller.getItems();
	SharedPreferences prefs = context.getSharedPreferences("com.jallaren.mobileguard.batterymode",
		Context.MODE_PRIVATE);
	// Only the item whose id equals modeId is applied. If it is already the selected mode, nothing
	// is notified or rescheduled.
	for (int i = 0; i < itemList.size(); ++i) {
	    BatteryModeItem item = itemList.get(i);
	    if (item.getId() == modeId) {
		int currentBatteryModeId = prefs.getInt("selected_bm_id", 0);
		if (currentBatteryModeId == item.getId()) {
		    continue;
		}
		// Keeps exactly one item checked.
		for (BatteryModeItem nitem : itemList) {
		    nitem.isChecked = false;
		}
		BatteryModeItem nitem = itemList.get(i);
		nitem.isChecked = true;
		controller.applyItemAndNotify(item);

		NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		String contentText = item.getName() + " " + getString(2131755095);
		NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context,
			"notification");
		// add content intent
		Intent contentIntent = new Intent(BoosterService.this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(BoosterService.this, 0,
			contentIntent, 0);
		contentBuilder.setContentIntent(pendingIntent).setContentTitle(
			AppUtils.getAppName(context)).setContentText(contentText)
			.setWhen(System.currentTimeMillis())
			.setSmallIcon(2131231172);
		Notification notification = contentBuilder.build();
		// Assigning replaces any flags the builder set, leaving auto-cancel only.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(AppUtils.getNotificationId(this), notification);
		item.getName();

		AppLog.logTagged("jallaren", "set tommorrow alarmTime==" + AppUtils.formatTime(alarmTime));
		// The next-day alarm is set here only after a real switch.
		AppUtils.setNextDayAlarm(getApplicationContext(), modeId, alarmTime);
		break;
	    }
	}
    }

    void handleAlarmCommand(Intent intent) {
	if (intent == null)
	    return;
	int commandId = intent.getIntExtra("command_id", -1);
	// Only command 102 is handled, and other ids do nothing.
	if (commandId == 102) {
	    AppLog.logDebugTagged("jallaren", "COMMOND_ALARM_ACTION");

	    // Missing extras default to mode 1 and alarm time 0.
	    int modeId = intent.getIntExtra("mode_name", 1);
	    long alarmTime = intent.getLongExtra("alarm_start_time", 0);
	    if (isAlarmActive(getApplicationContext(), modeId, alarmTime)) {
		switchBatteryMode(getApplicationContext(), modeId, alarmTime);
	    }
	}
    }

    public BoosterService() {
	new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    }
	};
    }

    @Override
    public void onCreate() {
	super.onCreate();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
	handleAlarmCommand(intent);
    }
}
