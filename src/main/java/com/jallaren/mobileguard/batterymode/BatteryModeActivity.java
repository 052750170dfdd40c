/*
 * Shows the battery screen: a live battery gauge with a charge or discharge time estimate, the
 * list of battery modes, and links to per-app power usage, mode editing and the mode schedule. A
 * dynamically registered receiver passes battery and screen broadcasts to handleBatteryChanged.
 * That method updates the shared level, scale and isCharging fields, then redraws the gauge
 * through updateBatteryUi. Tapping a mode applies it through the shared controller, notifies a
 * foreground service and toasts the next scheduled switch. A background loader fills appPowerList,
 * which decides whether the app's own usage page or the system one opens. The receiver, controller
 * listener and loader are set up in onCreate and released in onDestroy.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.BatteryStats;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.widget.AppDialog;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.PopupHelper;
import com.jallaren.mobileguard.util.PowerEstimator;

import app.prefs.AppSettings;
import app.loyalty.AdStatsLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import logging.AppLogger;

public class BatteryModeActivity extends BaseActivity implements BatteryModeController.ModeChangeListener {

	/**
	 * Taken from the application object in onCreate, so every screen shares one controller and its
	 * mode list.
	 */
	BatteryModeController batteryModeController = null;
	View addButton;

	ListView listView = null;
	ArrayList<BatteryModeItem> listItems = null;
	BatteryModeAdapter adapter = null;

	private LinearLayout batteryBox;
	private ImageView batteryIcon;
	private ImageView batteryView;
	private View scrollView;
	private View usageHintView;

	TextView textStatus = null;
	TextView textTime = null;
	boolean isCharging = false;
	/**
	 * Last battery level seen by handleBatteryChanged; it is compared with each new reading to
	 * tell whether the level moved.
	 */
	int level = 0;
	int scale = 100;
    private boolean isScreenOn = true;
    private long screenOffTime = 0L;
    private ImageView iv_BanPlan;
	private AppPowerLoader loadTask;
	private ArrayList<AppPowerDataAdapter.AppPowerInfo> appPowerList;
	/**
	 * Static, so the three-minute throttle in the receiver is shared by every instance of this
	 * activity and outlives recreation.
	 */
	private static Long lastUpdateTime = 0L;

	/**
	 * Nulling the reference after cancelling makes repeated calls harmless, since this runs from
	 * both the fallback path and onDestroy.
	 */
	private void cancelDataTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the wizard flag the first time the screen is entered.
		if (AppSettings.isBatteryModeWizard(this)) {
			AppSettings.setBatteryModeWizard(this, false);
		}

		setContentView(R.layout.activity_battery_mode);

		AppLog.logDebugTagged("jallaren", "BatteryModeActivity onCreate start");

        //Initialize Title
		TextView txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(R.string.mode_setting);
		
		View vBack = findViewById(R.id.txtview_Back);
		if(vBack != null){
			vBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
                    finish();
				}
			});
		}

		// The controller must be fetched before setupModeList, which reads its items, and before
		// registerBatteryReceiver, whose first update reaches the estimators that query the
		// selected mode.
		batteryModeController = ((MobileGuardApplication) getApplication()).batteryModeController;
		batteryModeController.setListener(this);
        
        //Initialize add mode button
		addButton = findViewById(R.id.add);
		
		listView = (ListView) findViewById(R.id.modelist);

        batteryBox = (LinearLayout) findViewById(R.id.batterylayout);
        batteryIcon = (ImageView) findViewById(R.id.battery_icon);
		batteryView = (ImageView) findViewById(R.id.battery_view);
		textStatus = (TextView) findViewById(R.id.txtBatStatus);
		textTime = (TextView) findViewById(R.id.txtBatSoon);
		usageHintView = findViewById(R.id.usageDetails);

		// Placeholder status text until the first battery reading arrives.
		textStatus.setText(getString(R.string.battery_status_discharging, ""));
		
		//Initialize the mode plan button
		iv_BanPlan = (ImageView) findViewById(R.id.iv_BANPlan);
		
		scrollView = findViewById(R.id.scrollView);
		// The 200 ms delay lets the content lay out before the scroll is reset to the top.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 200);

		setupModeList();
		setupClickListeners();

		// Runs after all views are found, because registering returns the current sticky battery
		// intent, which is handled at once and draws the gauge.
		registerBatteryReceiver();
		AppLog.logDebugTagged("jallaren", "BatteryModeActivity onCreate stop");

		// The loader stores the per-app power list when done and reveals the usage hint; an empty
		// list still counts, but openAppBatteryPage then falls back to the system page.
		loadTask = new AppPowerLoader(new AppPowerLoader.PowerLoadListener() {
			@Override
			public void onLoadFinished(ArrayList<AppPowerDataAdapter.AppPowerInfo> list) {
				appPowerList = list;
				System.out.println("BatteryModeActivity->onGetData(): " + list.size());
				if (usageHintView.getVisibility() == View.GONE) {
					usageHintView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadStart() {
			}
		});
		loadTask.execute(new Void[0]);
	}

	private void openAppBatteryPage() {
		// With loaded data, the list travels to AppBatteryUse as parcelable extras; otherwise the
		// pending load is cancelled and the system usage page is tried.
		if (appPowerList != null && !appPowerList.isEmpty()) {
			Intent intent = new Intent();
			intent.setClass(BatteryModeActivity.this, AppBatteryUse.class);
			intent.putParcelableArrayListExtra("appPowerInfoList", appPowerList);
			startActivity(intent);
		} else {
			cancelDataTask();
			AppLogger.log("App\u672a\u83b7\u53d6\u5230\u8017\u7535\u6570\u636e\uff0c\u51c6\u5907\u8fdb\u5165\u7cfb\u7edf\u8017\u7535\u6392\u884c\u9875\u9762");
			openSystemBatteryPage();
		}
	}

	private void openSystemBatteryPage() {
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// Resolving first means a device without a power usage screen only logs a message instead
		// of throwing ActivityNotFoundException.
		if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
			startActivity(intent);
			AppLogger.log("\u8fdb\u5165\u7cfb\u7edf\u6392\u884c\u754c\u9762");
		} else {
			AppLogger.log("\u7cfb\u7edf\u6392\u884c\u754c\u9762\u672a\u627e\u5230\uff0c\u4e0d\u8fdb\u5165");
		}
	}

	private final BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Screen broadcasts only record screen state and the time the screen went off, which
            // handleBatteryChanged later passes on to AppUtils.
            if (TextUtils.equals(action, SCREEN_OFF)) {
                isScreenOn = false;
                screenOffTime = System.currentTimeMillis();
            } else if (TextUtils.equals(action, SCREEN_ON)) {
                isScreenOn = true;
            } else {
				// A change in charging state updates at once; other battery broadcasts are
				// throttled to one per 3 * 60 * 1000 = 180000 ms, so a level tick 2 minutes after
				// the last update is ignored.
				if (hasChargingStateChanged(intent)) {
					handleBatteryChanged(intent);
					lastUpdateTime = System.currentTimeMillis();
				} else {
					if ((System.currentTimeMillis() - lastUpdateTime) > 3 * 60 * 1000) {
						handleBatteryChanged(intent);
						lastUpdateTime = System.currentTimeMillis();
					}
				}
			}
		}
	};

	private void handleBatteryChanged(Intent intent) {
		String action = intent.getAction();
		// Guards against the screen actions, because this method is also reached directly with the
		// sticky intent.
		if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			return;
		}

		int tempLevel = intent.getIntExtra("level", -1);
		boolean isChangeLevel = false;
		if (level != tempLevel) {
			isChangeLevel = true;
		}
		level = tempLevel;
		scale = intent.getIntExtra("scale", -1);

		// The stored full level is the highest level reached while the system reported FULL; when
		// none is stored (negative), the battery scale stands in.
		int fullLevel = AppSettings.getFullLevel(this);
		if (fullLevel < 0) {
			fullLevel = scale;
		}
		if (level < fullLevel) {
			AppSettings.setLastTimeNotFull(this, true);
		}

		int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
		// FULL counts as not charging only once the level reaches the stored full level; any
		// status not listed here keeps the previous isCharging value.
		if (status == BatteryManager.BATTERY_STATUS_FULL && level >= fullLevel) {
			AppSettings.setFullLevel(this, level);
			isCharging = false;
		} else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			isCharging = true;
		} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
			isCharging = false;
		} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
			isCharging = false;
		}

        // AppUtils gets the new state, whether the level moved and the screen info before the
        // gauge is redrawn.
        AppUtils.onBatteryChanged(this, isCharging, isChangeLevel, screenOffTime, isScreenOn);
		updateBatteryUi(isCharging);
	}

	private void updateBatteryUi(boolean isCharging) {
		AppLog.logVerboseTagged("battery_mode", "battery charging " + isCharging);
		AppLog.logVerboseTagged("battery_mode", "battery level is " + level);
		// Colour bands on the raw level: below 20 red, 20 to 79 yellow, 80 and above green;
		// charging replaces only the icon, not the fill colour.
		if (level < 20) {
			batteryView.setBackgroundResource(R.drawable.background_battery_percent_red);
			batteryIcon.setImageResource(R.drawable.battery_large_red);
			AppLog.logVerboseTagged("battery_mode", "battery level is low");
		} else if (level >= 20 && level < 80) {
			batteryView.setBackgroundResource(R.drawable.background_battery_percent_yellow);
			batteryIcon.setImageResource(R.drawable.battery_large_yellow);
			AppLog.logVerboseTagged("battery_mode", "battery level is medium");
		} else {
			batteryView.setBackgroundResource(R.drawable.background_battery_percent_green);
			batteryIcon.setImageResource(R.drawable.battery_large_green);
			AppLog.logVerboseTagged("battery_mode", "battery level is high");
		}

		if (isCharging) {
			batteryIcon.setImageResource(R.drawable.battery_large_charge);
		}

		batteryBox.invalidate();
		batteryView.invalidate();

		// The background must be a ClipDrawable, whose level runs 0 to 10000, so level 50 gives
		// 5000 and fills half the gauge.
		ClipDrawable clipBackground = (ClipDrawable) batteryView.getBackground();
		clipBackground.setLevel((int) (level * 100));

		int estimatedTime = 0;
		// The field, not the parameter, chooses the estimate; callers pass the field, so both
		// agree.
		if (this.isCharging) {
			estimatedTime = estimateChargeTime();
		} else {
			estimatedTime = estimateDischargeTime();
		}

		if (!this.isCharging) {
			textStatus.setText(getString(R.string.battery_status_discharging, ""));
			textTime.setText(AppUtils.formatDuration(estimatedTime, this));
		} else {
			textStatus.setText(getString(R.string.battery_status_charging, ""));
			textTime.setText(AppUtils.formatDuration(estimatedTime, this));
			// For example level 100 of scale 100 gives 100, which is above 99, so "full" replaces
			// the time; a zero charge estimate does the same.
			int batteryPercentage = (int) (((float) level / (float) scale) * 100);
			if (batteryPercentage > 99 || estimatedTime == 0) {
				textTime.setText(getString(R.string.battery_status_full));
			}
		}
	}

	/**
	 * Called from both onCreate and onResume, so a new adapter is built each time the screen
	 * returns and shows modes edited elsewhere.
	 */
	private void setupModeList() {
		listView.setSelector(R.drawable.list_selector_background);

		listItems = batteryModeController.getItems();
		adapter = new BatteryModeAdapter(this, listItems, new BatteryModeAdapter.BatteryModeListener() {
			@Override
			public void onItemCheck(final int position) {
				final BatteryModeItem item = listItems.get(position);
				
				long timeNow = System.currentTimeMillis();
				// Scheduled start and end times are read before the mode is applied, so the toast
				// below describes the schedule as it stood at the tap.
				long start_time = AppSettings.getScheduledTime(BatteryModeActivity.this, "start_time"); 
				long end_time = AppSettings.getScheduledTime(BatteryModeActivity.this, "end_time");	

				//set the mode and activate
				batteryModeController.applyItem(item);
				
				// From Android 10 on, the Wi-Fi panel opens when the radio differs from the mode's
				// setting, unless the mode also changes airplane mode.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					boolean isAirplaneChanged = isAirplaneModeOn() != item.isAirModeOn();
					if (wm != null && wm.isWifiEnabled() != item.isWifiOn() && !isAirplaneChanged) {
						Intent intentWifiPanel = new Intent(Settings.Panel.ACTION_WIFI);
						startActivity(intentWifiPanel);
					}
				}
				
				Intent i = new Intent();
				i.setClass(BatteryModeActivity.this, NotificationService.class);
				i.putExtra("command_id", 4);
				i.putExtra("mode_name", item.getName());
				ContextCompat.startForegroundService(BatteryModeActivity.this, i);
				
				Toast.makeText(getApplicationContext(), item.getName() + " " + getString(R.string.bm_applied), Toast.LENGTH_SHORT).show();
				
				if(AppSettings.isPlanCheck(BatteryModeActivity.this)){
					// Daytime window (start before end): before start or after end the next switch
					// is at start to the period mode; inside the window it is at end to the
					// outside mode.
					if(start_time < end_time){
						if(timeNow < start_time){
							String nextModeTime = formatModeSwitchMessage(start_time, null, AppSettings.getTimePeriod(BatteryModeActivity.this));
							Toast.makeText(getApplicationContext(), nextModeTime, Toast.LENGTH_SHORT).show();							
						}else if(timeNow >= start_time && timeNow < end_time){
							String nextModeTime = formatModeSwitchMessage(end_time, null, AppSettings.getTimeOutside(BatteryModeActivity.this));
							Toast.makeText(getApplicationContext(), nextModeTime, Toast.LENGTH_SHORT).show();													
						}else if(timeNow > end_time){
							String nextModeTime = formatModeSwitchMessage(start_time, null, AppSettings.getTimePeriod(BatteryModeActivity.this));
							Toast.makeText(getApplicationContext(), nextModeTime, Toast.LENGTH_SHORT).show();													
						}
					}else if(start_time > end_time){
						if(timeNow >= end_time && timeNow < start_time){
							String nextModeTime = formatModeSwitchMessage(start_time, null, AppSettings.getTimePeriod(BatteryModeActivity.this));
							Toast.makeText(getApplicationContext(), nextModeTime, Toast.LENGTH_SHORT).show();			
						}else{
							String nextModeTime = formatModeSwitchMessage(end_time, null, AppSettings.getTimeOutside(BatteryModeActivity.this));
							Toast.makeText(getApplicationContext(), nextModeTime, Toast.LENGTH_SHORT).show();	
						}
					}
					
					//Save the time user set mode last time
					AppSettings.setUserSetModeTime(BatteryModeActivity.this, timeNow);
				}

				String modeName = "New Mode";
				// Maps list position to an analytics label: 0 and 1 are fixed names, 2 is Custom
				// only when its name matches the custom mode string, and any other position keeps
				// New Mode.
				switch (position) {
					case 0:
						modeName = "Super Saving";
						break;
					case 1:
						modeName = "Normal";
						break;
					case 2:
						if (item.getName().equals(getResources().getString(R.string.battery_mode_custom)))
							modeName = "Custom";
						else
							modeName = "New Mode";
						break;
					default:
				}
				AdStatsLogger.logEvent(BatteryModeActivity.class.getSimpleName(), "ModeSave", "BatteryMode", 0L, modeName);
			}

			@Override
			public void onItemExpand(final int position) {
				listView.postDelayed(new Runnable() {
					public void run() {
						// Only expanding the last row scrolls to the bottom; the 100 ms delay
						// gives the row time to expand before the height is read.
						if (adapter.getCount() == position + 1) {
							scrollView.scrollTo(0, scrollView.getMeasuredHeight());
						}
					}
				}, 100L);
			}

			@Override
			public void onItemLongPress(final int position) {
				final String[] items = {
						getString(R.string.edit),
						getString(R.string.delete)
				};
				String[] items_onCheck = null;
				// The checked (active) mode is offered Edit only, so it cannot be deleted from
				// this menu.
				if (listItems.get(position).isChecked) {
					items_onCheck = new String[]{
							getString(R.string.edit)
					};
				} else {
					items_onCheck = items;
				}
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
                                            int subPosition, long id) {
						// Menu positions: 0 opens the editor with the mode as extra "bmi", 1 asks
						// to confirm deletion.
						if (subPosition == 0) {
							Intent intent = new Intent();
							intent.setClass(BatteryModeActivity.this,
									BatteryModeEditActivity.class);
							intent.putExtra("bmi", listItems.get(position));
							startActivity(intent);
						} else if (subPosition == 1) {
							final BatteryModeItem item = listItems.get(position);
							
							boolean isStartTime = false;
							boolean isEndTime = false;
							
							AppDialog.DialogBuilder dialog = new AppDialog.DialogBuilder(BatteryModeActivity.this);
							
							// A mode used by the schedule as its in-window (period) or
							// out-of-window (outside) mode gets a different warning text.
							if(AppSettings.getTimePeriod(BatteryModeActivity.this) == item.getId())
								isStartTime = true;
							if(AppSettings.getTimeOutside(BatteryModeActivity.this) == item.getId())
								isEndTime = true;
							
							if(isStartTime || isEndTime){
								dialog.setMessage(R.string.mode_switch_default_info);
							}else{
								dialog.setMessage(R.string.batmode_del_msg);
							}
							
							
							final boolean isStartTimeNew = isStartTime;
							final boolean isEndTimeNew = isEndTime;
							dialog.setPositiveButton(getString(R.string.delete),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deleting a scheduled mode turns the schedule off, resets the
									// period mode to id 1, and sets the outside mode to the saved
									// selected id (0 when none is saved).
									if(isStartTimeNew || isEndTimeNew){
										AppSettings.setPlanCheck(BatteryModeActivity.this, false);
										AppUtils.cancelModePlan(BatteryModeActivity.this);
									}
									
									if(isStartTimeNew){
										AppSettings.setTimePeriod(BatteryModeActivity.this, 1);
									}
									
									if(isEndTimeNew){
										SharedPreferences prefs = getSharedPreferences("com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
										int selectedId = prefs.getInt("selected_bm_id", 0);
										AppSettings.setTimeOutside(BatteryModeActivity.this, selectedId);
									}
									
									batteryModeController.removeItem(item.getId());
									adapter.notifyDataSetChanged();
									
									Toast.makeText(getApplicationContext(),  getString(R.string.delete_mode), Toast.LENGTH_SHORT).show();
								}})
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
						}
						// Dismissed after either menu choice, while the delete dialog stays on
						// screen.
						PopupHelper.dismissPopup();
					}

				};
				PopupHelper.showListDialog(BatteryModeActivity.this, items_onCheck, listener, batteryBox);
			}

			@Override
			public void onDeleteClick(final int position) {
				Intent intent = new Intent();
				intent.setClass(BatteryModeActivity.this, BatteryModeEditActivity.class);
				intent.putExtra("bmi", listItems.get(position));
				startActivity(intent);
			}

			// Formats the time as HH:mm with the matching mode's name; if no mode has the id,
			// defaultMessage is returned, which is null as called here.
			private String formatModeSwitchMessage(long time, String defaultMessage,
					int selectedModeId) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String sb = defaultMessage;
				// Time of the switch followed by the name of the mode switched to
				for(int i = 0; i < listItems.size(); i++){
					BatteryModeItem item = listItems.get(i);
					if (item.getId() == selectedModeId) {
						sb = getString(R.string.mode_switch_next_date, sdf.format(time), item.getName());
					}
				}
				return sb;
			}
		});

		listView.setAdapter(adapter);
		iv_BanPlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BatteryModeActivity.this, BatteryModePlan.class);
				startActivity(intent);
			}
		});

	}

	
	/**
	 * Works out the charging state from status as handleBatteryChanged does, without touching
	 * isCharging, so the two can be compared. It may still store a new full level. A negative
	 * stored full level is not replaced by scale here, so any level passes that check.
	 */
	private boolean hasChargingStateChanged(Intent intent) {
		boolean lastChargingSate = isCharging;
		
		//Parsing the new charging state
		int fullLevel = AppSettings.getFullLevel(this);
		int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
		if (status == BatteryManager.BATTERY_STATUS_FULL && level >= fullLevel) {
			AppSettings.setFullLevel(this, level);
			lastChargingSate = false;
		} else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			lastChargingSate = true;
		} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
			lastChargingSate = false;
		} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
			lastChargingSate = false;
		}
		
		//Compare the charging mode.
		return isCharging != lastChargingSate;
	}
	
	private void registerBatteryReceiver() {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(SCREEN_ON);
        iFilter.addAction(SCREEN_OFF);

		// Registering returns the current sticky battery intent, which is handled at once to fill
		// the gauge before any broadcast arrives.
		Intent intent = registerReceiver(bReceiver, iFilter);
		handleBatteryChanged(intent);
	}

    /**
     * Refreshed in onResume, so the icon reflects changes made in the plan screen.
     */
    private void updatePlanIcon() {
        if (AppSettings.isPlanCheck(this))
            iv_BanPlan.setImageResource(R.drawable.mode_plan_open);
        else
            iv_BanPlan.setImageResource(R.drawable.mode_plan_close);
    }

    /**
     * Set click listeners
     */
    private void setupClickListeners() {
        View mPowerComsumptionDetail = findViewById(R.id.powerComsumptionDetail);
        mPowerComsumptionDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppBatteryPage();
            }
        });

        findViewById(R.id.usageDetailsEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppBatteryPage();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so only one editor opens.
                if (AppUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(BatteryModeActivity.this, BatteryModeEditActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * These strings are the system screen off/on actions.
     */
    private static final String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	private static final String SCREEN_ON = "android.intent.action.SCREEN_ON";
	@Override
	public void onModeApplied() {
		listItems = batteryModeController.getItems();
		adapter.setItems(listItems);
	}

    // Shortens the discharge time per percent by up to 50% depending on the active settings
    private long adjustForActiveMode(long rawMs){
        // get the selected battery mode
        BatteryModeItem selectedItem = batteryModeController.getSelectedItem();
        
        // Adds drain weights: Wi-Fi 5, airplane mode off 20, Bluetooth 1, mobile data 5, haptics
        // 1, brightness 0 to 20 over 0 to 255, and timeout 5 per 10 minutes. For example Wi-Fi on,
        // airplane off and full brightness give 45, so 1232125 ms becomes 1232125 - 554456 =
        // 677669.
        int percent = 0;
        // With no selected mode, the live device settings are weighed instead of a mode's stored
        // settings.
        if (selectedItem == null) {
        	if(batteryModeController.isWifiOn())
        		percent +=5;
        	if(!batteryModeController.isAirplaneModeOn()) // Airplane mode is off percent
        		percent += 20;
        	if(batteryModeController.isBluetoothOn())
        		percent +=1;
        	if(batteryModeController.isMobileDataOn())
        		percent+=5;
        	if(batteryModeController.isHapticFeedbackOn())
        		percent+=1;
        	percent+= (batteryModeController.getScreenBrightness()*20 / 255);
        	percent+= (batteryModeController.getScreenTimeout()*5 / (10*60*1000));
        } else {
        	if(selectedItem.isWifiOn())
        		percent +=5;
        	if(!selectedItem.isAirModeOn()) // Airplane mode is off percent
        		percent += 20;
        	if(selectedItem.isBluetoothOn())
        		percent +=1;
        	if(selectedItem.isGprsOn())
        		percent+=5;
        	if(selectedItem.isVibraFeedbackOn())
        		percent+=1;
        	percent+= (selectedItem.getScreenLightness()*20 / 255);
        	percent+= (selectedItem.getScreenTimeout()*5 / (10*60*1000));
        }
        // The cap keeps at least half the raw time per percent.
        if(percent > 50)
        	percent = 50;

        return rawMs - percent * rawMs / 100L;
    }

    // current estimation is in seconds.
    private int estimateDischargeTime() {
        // Passing a null receiver only reads the current sticky battery intent without registering
        // anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float percentage = level / (float) scale;

        // The stored per-percent rate gives an estimate in seconds; the battery stats path below
        // runs only when -1 is returned.
        int estimatedTime = estimateRemainingTime(false, (int) (percentage * 100));
        if (estimatedTime != -1) {
            return estimatedTime;
        }

        long curTime = SystemClock.elapsedRealtime() * 1000;
        BatteryStats stats = PowerEstimator.getBatteryStats();
        if(stats == null) return 0;
        long totTime = stats.computeBatteryRealtime(curTime, 3);
        PowerEstimator.wifiRunningPower(this, totTime, stats, 3);
        PowerEstimator.bluetoothPower(this, totTime, stats, 3);
        PowerEstimator.phoneSignalPower(this, totTime, stats, 3);

        // Active radios shorten the fraction of charge left: Wi-Fi by 10%, mobile data by 20%,
        // Bluetooth by 3%, only when the mode keeps airplane mode off.
        BatteryModeItem tmp = batteryModeController.getSelectedItem();
        if((tmp != null) && (!tmp.isAirModeOn()) && (tmp.isWifiOn())){
        	percentage = (float) (percentage * 0.9);
        }
        if((tmp != null) && (!tmp.isAirModeOn()) && (tmp.isGprsOn())){
        	percentage = (float) (percentage * 0.8);
        }
        if((tmp != null) && (!tmp.isAirModeOn()) && (tmp.isBluetoothOn())){
        	percentage = (float) (percentage * 0.97);
        }

        // a full battery is taken to last 48 hours
        return (int) (48 * 3600 * percentage);
    }

	/**
	 * Rates are in ms per percent, read from "battery_usage_counter" with defaults and lower
	 * bounds, and the result is in seconds. Charging at 60% with the default 183672 gives 183672 *
	 * 40 / 1000 = 7346 s.
	 */
	public int estimateRemainingTime(boolean isCharging, int percent) {
		long estimatedTime = -1;
		SharedPreferences sp = getSharedPreferences("battery_usage_counter", Context.MODE_PRIVATE);
		if (isCharging) {
			long estimatedTimeRemaining = sp.getLong("battery_charge_ms_per_percent_shown", 183672);
			if (estimatedTimeRemaining < 62481) estimatedTimeRemaining = 62481;
			estimatedTime = (estimatedTimeRemaining * (100 - percent)) / 1000;
		} else {
			long estimatedTimeRemaining = sp.getLong("battery_discharge_ms_per_percent_shown", 1232125);
			// The mode adjustment is applied before the 613824 floor, so the floor caps how far it
			// can shorten the rate.
			estimatedTimeRemaining = adjustForActiveMode(estimatedTimeRemaining);
			if (estimatedTimeRemaining < 613824) estimatedTimeRemaining = 613824;
			estimatedTime = (estimatedTimeRemaining * percent) / 1000;
		}
		return (int) estimatedTime;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Estimate the remaining charge time in seconds
	 */
	private int estimateChargeTime() {
		int percent;

		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// With no valid scale, the level is treated as a percent of a 4-hour charge.
		if (scale <= 0) {
			return (int) ((100 - level) * 4 * 3600 / 100f);
		}

		// A full battery returns 0, which updateBatteryUi shows as full.
		if (level == scale) {
			return 0;
		} else {
			percent = (int) (level * 100f / scale);
		}

		int estimatedTime = estimateRemainingTime(true, percent);
		if (estimatedTime != -1) {
			return estimatedTime;
		}

		//a full charge from 0 to 100 is taken as 4 hours
		return 4 * 3600 * (100 - percent) / 100;
	}

    /**
     * True only when the system has no power usage screen and no per-app data is loaded; onResume
     * shows the usage hint only when this is false.
     */
    private boolean mayNeedBatteryStats() {
        Intent chargeUsagePage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        return getPackageManager().resolveActivity(chargeUsagePage, PackageManager.MATCH_DEFAULT_ONLY) == null &&
                (appPowerList == null || appPowerList.size() <= 0);
    }

	/**
	 * Check whether the airplane mode is on
	 *
	 * @return true if the airplane mode is on, and false if the airplane mode
	 * is off
	 */
	public boolean isAirplaneModeOn() {
		// The setting is read with a default of 1, so a missing value counts as airplane mode on.
		return Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 1) == 1;
	}

	@Override
	public void onDestroy() {
		// Matches registerBatteryReceiver; clearing the listener stops the shared controller from
		// calling back into this finished activity.
		unregisterReceiver(bReceiver);
		batteryModeController.setListener(null);
		cancelDataTask();
		finish();
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();

        setupModeList();
        updatePlanIcon();
        if (!mayNeedBatteryStats())
            usageHintView.setVisibility(View.VISIBLE);
    }

}
