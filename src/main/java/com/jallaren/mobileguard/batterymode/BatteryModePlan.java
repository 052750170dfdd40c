package com.jallaren.mobileguard.batterymode;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.PopupHelper;

import app.prefs.AppSettings;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for the scheduled battery-mode plan: start and end time, the mode inside the period, the
 * mode outside it, and an enable switch. Times and modes are written to AppSettings as soon as
 * they are picked; Save and Back only decide whether the process list is refreshed.
 */
public class BatteryModePlan extends BaseActivity implements View.OnClickListener {
	private TextView startLabel;
	private TextView endLabel;
	private TextView startSeparator;
	private TextView endSeparator;
	private TextView startHour;
	private TextView startMinute;
	private TextView endHour;
	private TextView endMinute;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;

	private TextView periodTitle;
	private TextView outsideTitle;

	private TextView periodName;
	private TextView outsideName;
	private RelativeLayout periodLayout;
	private RelativeLayout outsideLayout;
	private View saveButton;

	private long startTime;
	private long endTime;

	private int periodId, outsideId;

	private CheckBox enableCheckBox;
	private RelativeLayout checkboxLayout;

	BatteryModeController controller = null;
	ArrayList<BatteryModeItem> items = null;
	private Calendar calendar;
	private Context context;
	private boolean initialEnabled = false;
	private TextView titleText;

	/**
	 * Only toggles whether the four rows accept clicks. Colours are set separately by
	 * applyEnabledColors/applyDisabledColors, so callers changing the state must do both.
	 */
	private void setItemsEnabled(Boolean boo) {
		startTimeLayout.setEnabled(boo);
		endTimeLayout.setEnabled(boo);
		periodLayout.setEnabled(boo);
		outsideLayout.setEnabled(boo);
	}

	private void applyEnabledColors() {
		startLabel.setTextColor(getResources().getColor(2131099826));
		endLabel.setTextColor(getResources().getColor(2131099826));
		startSeparator.setTextColor(
				getResources().getColor(2131099822));
		startHour.setTextColor(
				getResources().getColor(2131099822));
		startMinute.setTextColor(
				getResources().getColor(2131099822));
		endSeparator.setTextColor(
				getResources().getColor(2131099822));
		endHour.setTextColor(
				getResources().getColor(2131099822));
		endMinute.setTextColor(
				getResources().getColor(2131099822));

		periodTitle.setTextColor(
				getResources().getColor(2131099816));
		outsideTitle.setTextColor(
				getResources().getColor(2131099816));
		periodName.setTextColor(
				getResources().getColor(2131099806));
		outsideName.setTextColor(
				getResources().getColor(2131099806));
	}

	/**
	 * Linear search by id over items, which must already be loaded in onCreate. Returns "" when no
	 * item has that id, so the row shows an empty label.
	 */
	private String findItemName(int item) {
		for (int i = 0; i < items.size(); i++) {
			BatteryModeItem info = items.get(i);
			if (info.getId() == item) {
				return info.getName();
			}
		}
		return "";
	}

	private void applyDisabledColors() {
		startSeparator
				.setTextColor(
						getResources().getColor(2131099831));
		startHour.setTextColor(
				getResources().getColor(2131099831));
		startMinute.setTextColor(
				getResources().getColor(2131099831));
		startLabel.setTextColor(
				getResources().getColor(2131099831));
		endSeparator
				.setTextColor(
						getResources().getColor(2131099831));
		endHour.setTextColor(
				getResources().getColor(2131099831));
		endMinute.setTextColor(
				getResources().getColor(2131099831));
		endLabel.setTextColor(
				getResources().getColor(2131099831));

		periodName.setTextColor(
				getResources().getColor(2131099831));
		periodTitle.setTextColor(
				getResources().getColor(2131099831));
		outsideName.setTextColor(
				getResources().getColor(2131099831));
		outsideTitle.setTextColor(
				getResources().getColor(2131099831));
	}

	/**
	 * names is built in the same order as items, so a clicked list position indexes items
	 * directly. type must be "time_period" or "time_outside"; any other value only dismisses the
	 * popup.
	 */
	private void showItemPicker(final String type, View anchor) {
		int change = items.size();
		String[] names = new String[change];
		for (int i = 0; i < change; i++) {
			names[i] = items.get(i).getName();
		}

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("time_period".equals(type)) {
					getPeriodName(BatteryModePlan.this).setText(items.get(position).getName());
					AppSettings.setTimePeriod(getContext(BatteryModePlan.this), items.get(position).getId());
				} else if ("time_outside".equals(type)) {
					getOutsideName(BatteryModePlan.this).setText(items.get(position).getName());
					AppSettings.setTimeOutside(getContext(BatteryModePlan.this), items.get(position).getId());
				}
				PopupHelper.dismissPopup();
			}
		};
		PopupHelper.showTitledListDialog(this, names, listener, anchor, null);
	}

	/**
	 * The dialog opens at the stored time's hour and minute in the default time zone, in 24-hour
	 * mode.
	 */
	private void showTimePicker(final String type) {
		long scheduledTime = AppSettings.getScheduledTime(this, type);
		Date dateTime = new Date(scheduledTime);
		String[] times = new SimpleDateFormat("HH:mm").format(dateTime).split(":");
		int hour = 0;
		int min = 0;
		if (times != null && times.length == 2) {
			hour = Integer.parseInt(times[0]);
			min = Integer.parseInt(times[1]);
		}

		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				int change = 0;
				long time = 0;
				// Builds today's date with the picked hour and minute and zeroed seconds and
				// millis, so picking 07:30 yields today 07:30:00.000. The equality checks below
				// compare these exact instants.
				getCalendar(BatteryModePlan.this).clear();
				getCalendar(BatteryModePlan.this).setTimeInMillis(System.currentTimeMillis());
				getCalendar(BatteryModePlan.this).set(Calendar.HOUR_OF_DAY, hour);
				getCalendar(BatteryModePlan.this).set(Calendar.MINUTE, minute);
				getCalendar(BatteryModePlan.this).set(Calendar.SECOND, 0);
				getCalendar(BatteryModePlan.this).set(Calendar.MILLISECOND, 0);

				time = getCalendar(BatteryModePlan.this).getTimeInMillis();
				String[] _time = formatPlanTime(BatteryModePlan.this, time);
				if ("start_time".equals(type)) {
					// A start equal to the stored end shows a toast and nothing is saved or
					// displayed.
					if (time == AppSettings.getScheduledTime(getContext(BatteryModePlan.this), "end_time")) {
						Toast.makeText(getApplicationContext(), getString(2131755084), Toast.LENGTH_SHORT).show();
						return;
					}
					if (_time == null || _time.length != 2) {
						return;
					}
					// change stays 0, so indices 0 and 1 are the hour and minute strings from
					// formatTime.
					getStartHour(BatteryModePlan.this).setText(formatPlanTime(BatteryModePlan.this, time)[ change ]);
					getStartMinute(BatteryModePlan.this).setText(formatPlanTime(BatteryModePlan.this, time)[ change + 1 ]);
					AppSettings.setTimeValue(BatteryModePlan.this, type, time);
				} else if ("end_time".equals(type)) {
					if (time == AppSettings.getScheduledTime(getContext(BatteryModePlan.this), "start_time")) {
						Toast.makeText(getApplicationContext(), getString(2131755084), Toast.LENGTH_SHORT).show();
						return;
					}
					if (_time == null || _time.length != 2) {
						return;
					}
					getEndHour(BatteryModePlan.this).setText(formatPlanTime(BatteryModePlan.this, time)[ change ]);
					getEndMinute(BatteryModePlan.this).setText(formatPlanTime(BatteryModePlan.this, time)[ change + 1 ]);
					AppSettings.setTimeValue(BatteryModePlan.this, type, time);
				}
			}
		};
		new TimePickerDialog(this, listener, hour, min, true).show();
	}

	/**
	 * Returns the hour and minute as two-digit strings in the default time zone, e.g. 07:05 gives
	 * ["07", "05"].
	 */
	private String[] formatTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("HH:mm").format(date).split(":");
	}

	/**
	 * startTime, endTime, periodId and outsideId hold the values captured when the screen opened.
	 * When the plan is enabled and was off at open, or the stored values differ from those, the
	 * process list is refreshed and the user-set mode time reset to 0. When the plan is disabled,
	 * only a dialog is shown. The activity is finished in every case.
	 */
	private void saveAndExit() {
		if (AppSettings.isPlanCheck(context)) {
			if (!initialEnabled) {
				AppUtils.refreshProcessList(context);
				AppSettings.setUserSetModeTime(this, 0);
			} else {
				if (startTime != AppSettings.getScheduledTime(context, "start_time") || endTime != AppSettings.getScheduledTime(context, "end_time")
						|| AppSettings.getTimeOutside(context) != outsideId || AppSettings.getTimePeriod(context) != periodId) {
					// Times count as changed only by hour and minute, so the same clock time on
					// another day is no change.
					if (isTimeDifferent(startTime, AppSettings.getScheduledTime(context, "start_time"))
							|| isTimeDifferent(endTime, AppSettings.getScheduledTime(context, "end_time"))
							|| AppSettings.getTimeOutside(context) != outsideId || AppSettings.getTimePeriod(context) != periodId) {
						AppUtils.refreshProcessList(context);
						AppSettings.setUserSetModeTime(this, 0);
					}
				}
			}
			// re-save the current outside mode
			AppSettings.setTimeOutside(context, AppSettings.getTimeOutside(context));
		} else {
			AppUtils.showPlanCheckDialog(context);
		}
		BatteryModePlan.this.finish();
	}

	/**
	 * Must run after items and context are set, since findItemName and isPlanCheck read them.
	 */
	private void initViews() {
		titleText = ((TextView) findViewById(2131296330));
		titleText.setText(2131755086);
		startTimeLayout = (RelativeLayout) findViewById(2131296762);
		startHour = (TextView) findViewById(2131297039);
		startMinute = (TextView) findViewById(2131297040);
		startLabel = (TextView) findViewById(2131297041);
		startSeparator = (TextView) findViewById(R.id.start);
		startSeparator.setText(":");

		endTimeLayout = (RelativeLayout) findViewById(2131296761);
		endHour = (TextView) findViewById(2131296635);
		endMinute = (TextView) findViewById(2131296637);
		endLabel = (TextView) findViewById(2131296638);
		endSeparator = (TextView) findViewById(R.id.end);
		endSeparator.setText(":");

		periodLayout = (RelativeLayout) findViewById(2131297085);
		periodName = (TextView) findViewById(2131297086);
		periodTitle = (TextView) findViewById(2131297087);

		outsideLayout = (RelativeLayout) findViewById(2131296900);
		outsideName = (TextView) findViewById(2131296902);
		outsideTitle = (TextView) findViewById(2131296903);

		saveButton = findViewById(2131296716);

		enableCheckBox = (CheckBox) findViewById(R.id.checkbox);
		checkboxLayout = (RelativeLayout) findViewById(2131296918);

		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		periodLayout.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		enableCheckBox.setOnClickListener(this);
		checkboxLayout.setOnClickListener(this);

		// These reads form the baseline that saveAndExit compares against.
		startTime = AppSettings.getScheduledTime(this, "start_time");
		String[] time = formatTime(startTime);
		if (time != null && time.length == 2) {
			startHour.setText(formatTime(startTime)[0]);
			startMinute.setText(formatTime(startTime)[1]);
		}
		endTime = AppSettings.getScheduledTime(this, "end_time");
		String[] _time = formatTime(endTime);
		if (_time != null && _time.length == 2) {
			endHour.setText(formatTime(endTime)[0]);
			endMinute.setText(formatTime(endTime)[1]);
		}

		periodId = AppSettings.getTimePeriod(this);
		outsideId = AppSettings.getTimeOutside(this);

		periodName.setText(findItemName(AppSettings.getTimePeriod(this)));
		outsideName.setText(findItemName(AppSettings.getTimeOutside(this)));

		enableCheckBox.setChecked(AppSettings.isPlanCheck(context));
		// Colours are not applied here; onResume does it from the stored flag.
		setItemsEnabled(AppSettings.isPlanCheck(context));
	}

	/**
	 * Compares only hour of day and minute in the default time zone; date, seconds and millis are
	 * ignored. 08:00 today against 08:00 yesterday returns false.
	 */
	private boolean isTimeDifferent(long time1, long time2) {
		Calendar ca1 = Calendar.getInstance();
		ca1.setTimeInMillis(time1);

		Calendar ca2 = Calendar.getInstance();
		ca2.setTimeInMillis(time2);

		return (ca1.get(Calendar.HOUR_OF_DAY) != ca2.get(Calendar.HOUR_OF_DAY) || ca1.get(Calendar.MINUTE) != ca2.get(Calendar.MINUTE));
	}

	/**
	 * The checkbox and its row share one handler. It toggles from the stored flag rather than the
	 * checkbox state, and persists the new value at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 2131296918:
			case R.id.checkbox:
				if (AppSettings.isPlanCheck(context)) {
					enableCheckBox.setChecked(false);
					AppSettings.setPlanCheck(context, false);
					setItemsEnabled(false);
					applyDisabledColors();
				} else {
					enableCheckBox.setChecked(true);
					AppSettings.setPlanCheck(context, true);
					setItemsEnabled(true);
					applyEnabledColors();
				}
				break;
			case 2131296762:
				// Guards each picker against a quick second tap opening a second dialog.
				if (AppUtils.isClickTooFast()) {
					return;
				}
				showTimePicker("start_time");
				break;
			case 2131296761:
				if (AppUtils.isClickTooFast()) {
					return;
				}
				showTimePicker("end_time");
				break;
			case 2131297085:
				if (AppUtils.isClickTooFast()) {
					return;
				}
				showItemPicker("time_period", periodLayout);
				break;
			case 2131296900:
				if (AppUtils.isClickTooFast()) {
					return;
				}
				showItemPicker("time_outside", outsideLayout);
				break;
			case 2131296716:
				saveAndExit();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131492930);
		// One Calendar is reused by every time-picker callback.
		calendar = Calendar.getInstance();
		controller = ((MobileGuardApplication) getApplication())
				.batteryModeController;
		items = controller.getItems();
		context = getApplicationContext();
		// Captured before any toggle so saveAndExit can tell a plan switched on in this visit.
		initialEnabled = AppSettings.isPlanCheck(context);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back saves before the default handling finishes the activity. Menu returns false without
	 * reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			saveAndExit();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Colours follow the stored flag on every resume, including the first after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppSettings.isPlanCheck(context)) {
			applyEnabledColors();
		} else {
			applyDisabledColors();
		}
	}

	/**
	 * Static accessors used by the anonymous listeners to reach private fields.
	 */
	static Calendar getCalendar(BatteryModePlan plan) {
		return plan.calendar;
	}

	static Context getContext(BatteryModePlan plan) {
		return plan.context;
	}

	static TextView getEndHour(BatteryModePlan plan) {
		return plan.endHour;
	}

	static TextView getEndMinute(BatteryModePlan plan) {
		return plan.endMinute;
	}

	static TextView getOutsideName(BatteryModePlan plan) {
		return plan.outsideName;
	}

	static TextView getStartHour(BatteryModePlan plan) {
		return plan.startHour;
	}

	static TextView getStartMinute(BatteryModePlan plan) {
		return plan.startMinute;
	}

	static TextView getPeriodName(BatteryModePlan plan) {
		return plan.periodName;
	}

	static String[] formatPlanTime(BatteryModePlan plan, long time) {
		return plan.formatTime(time);
	}
}
