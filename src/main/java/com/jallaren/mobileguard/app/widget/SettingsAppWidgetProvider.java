package com.jallaren.mobileguard.app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.notification.NotifyDelegateActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.ui.ChangeListener;
import com.jallaren.mobileguard.ui.KillAppsTask;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.TelephonyHelper;
import com.jallaren.mobileguard.util.AnalyticsLogger;
import com.safedk.android.utils.Logger;

import app.prefs.AppSettings;

import java.util.ArrayList;

public class SettingsAppWidgetProvider extends AppWidgetProvider implements LocationListener {

    public static int wifiState;
    private static AlarmManager alarmManager;

    private static final DataToggleController dataToggle = new MobileDataToggle();

    static ComponentName smallWidgetName = new ComponentName("com.jallaren.aotkiller", "com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider");
    static ComponentName mineWidgetName = new ComponentName("com.jallaren.aotkiller", "com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider$WidgetMine");

    static long lastRefreshTime = 0;
    private static boolean refreshEnabled = true;
    private static boolean boosting = false;
    private static PendingIntent alarmIntent;
    private static int memoryPercent;

    int appCount = 0;
    long availableMemory = 0;
    int totalAppMemory;

    public SettingsAppWidgetProvider() {

        new MemoryRefreshTask();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    setRefreshEnabled(true);
                    AppLog.logWarning("SettingsAppWidgetProvider", "**************************     " + isRefreshEnabled());
                }
                super.handleMessage(msg);
            }
        };
    }

    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both readings are divided by 1024*1024 with truncation before subtracting. Example:
            // 536870912 before and 629145600 after give 600 - 512 = 88. A drop is clamped to 0
            // below.
            long freeedM = (AppUtils.getAvailableMemory(getContext()) / (1024 * 1024) - availableMemory / (1024 * 1024));

            if (freeedM < 0) {
                freeedM = 0;
            }

            AppSettings.setBoostAll(getContext(), true);
            AppSettings.setLastBoostTimeNow(getContext());
            AppSettings.setCleanMemory(getContext(), ((int) freeedM));

            String toastMsg = getContext().getString(R.string.memoryoptimized, String.valueOf(appCount), String.valueOf(freeedM));
            Toast.makeText(getContext().getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();

            updateSmallWidget(getContext().getApplicationContext(), true);
            // Clears the flag that makes onReceive ignore further boost taps.
            setBoosting(false);
            super.handleMessage(msg);

        }
    };

    class MemoryRefreshTask implements ChangeListener, Runnable {
        @Override
        public void run() {

            long currtime = System.currentTimeMillis();
            lastRefreshTime = AppSettings.getLastBoostTime(getContext());
            ArrayList<NqApplication> appList = AppUtils.getRunningApps(getContext());
            if (appList.size() == 0) {
                Toast.makeText(getContext().getApplicationContext(), R.string.system_optimized, Toast.LENGTH_SHORT).show();
                setBoosting(false);
            } else if ((currtime - lastRefreshTime) > 1000 * 30 || currtime < lastRefreshTime) {
                lastRefreshTime = currtime;
                appCount = appList.size();
                availableMemory = AppUtils.getAvailableMemory(getContext());

                totalAppMemory = 0;
                for (NqApplication app : appList) {
                    totalAppMemory += app.getMemory();
                }

                AppSettings.setCleanMemory(getContext(), totalAppMemory / 1024);
                AppSettings.setLastUsedMemory(getContext(), (int) (AppUtils.getUsedMemory(getContext()) - totalAppMemory / 1024));
                new KillAppsTask(getContext(), appList, this) {}.execute();
            } else {
                Toast.makeText(getContext().getApplicationContext(), R.string.system_optimized, Toast.LENGTH_SHORT).show();
                setBoosting(false);
            }
        }

        @Override
        public void onChanged() {
            // Called when the kill task finishes. The result work is posted to resultHandler,
            // which runs on the thread that created this provider.
            resultHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Builds the small layout, with each button carrying its action code for onReceive. fromWidget
     * chooses which brightness icon table is used.
     */
    static RemoteViews buildSmallViews(Context context, int appWidgetId, boolean fromWidget) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        views.setTextViewText(R.id.widget_title, AppUtils.getWidgetTitle(context));
        views.setOnClickPendingIntent(R.id.button_optimization, createActionIntent(context, appWidgetId, 5));
        views.setOnClickPendingIntent(R.id.button_visibility, createActionIntent(context, appWidgetId, 0));
        views.setOnClickPendingIntent(R.id.button_brightness, createActionIntent(context, appWidgetId, 1));
        views.setOnClickPendingIntent(R.id.button_wifi, createActionIntent(context, appWidgetId, 2));
        views.setOnClickPendingIntent(R.id.battery_info, createActionIntent(context, appWidgetId, 6));
        updateButtonImages(views, context, fromWidget);
        updateMemoryPercent(views, context);

        return views;
    }

    public static RemoteViews buildMineViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mywidget);

        views.setOnClickPendingIntent(R.id.button_optimization, createActionIntent(context, appWidgetId, 7));
        updateMineMemory(views, context);
        return views;
    }

    private Context context;

    private Context getContext() {
        return context;
    }

    private void attachContext(Context context) {
        this.context = context;
        // Passing false cancels any pending wifi settings alarm.
        scheduleWifiAlarm(false);
    }

    private static int getAirplaneModeValue(Context context) {
        return Integer.parseInt(Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
    }

    private static int getBluetoothState(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return 0;
        }

        final int state = bluetoothAdapter.getState();
        // Turning on and turning off give 5, and a missing adapter gives 0.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return 0;
            case BluetoothAdapter.STATE_ON:
                return 1;
            default:
                return 5;
        }
    }

    private static PendingIntent createActionIntent(Context context, int appWidgetId, int act) {
        Intent intent = new Intent();
        intent.setClass(context, SettingsAppWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The data URI carries the action code and makes each button's Intent distinct. Every
        // request code is 0, so without it PendingIntent would match one Intent for all buttons.
        // onReceive parses the code back from the scheme-specific part.
        intent.setData(Uri.parse("custom:" + act));
        int requestCode = 0;
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static int getBrightnessLevel(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int brightness = 0;

        try {
            brightness = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int auto = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (auto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return 0;
            }
            // Buckets are below 85 gives 30, 85 to 142 gives 142, and 143 to 255 gives 255; for
            // example, 100 gives 142. Automatic mode, a missing mode setting, or a value above 255
            // give 0. If the brightness read failed, it stays 0 and gives 30 in manual mode.
            if (brightness < 85) {
                return 30;
            } else if (brightness <= 142) {
                return 142;
            } else if (brightness <= 255) {
                return 255;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static boolean isSmallWidgetEnabled(Context aContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        return prefs.getBoolean("smallwidgetstate", false);
    }

    private static int getWifiStateLevel(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        try {
            // wifiState is static, so if this read throws, the last successfully read value is
            // used.
            wifiState = wifiManager.getWifiState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enabling and disabling transitions fall to the default and give 5.
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                return 1;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                return 0;
            default:
                return 5;
        }
    }

    public static boolean isWidgetEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("widgetstate", false);
    }

    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) > 0;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, SettingsAppWidgetProvider.class);
            // Rebroadcasts to this provider so the widgets refresh. It is skipped until a context
            // has been stored.
            intent.setAction("com.jallaren.gps_changed");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        AppLog.logErrorTagged("SettingsAppWidgetProvider", "============onProviderEnabled=");
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, SettingsAppWidgetProvider.class);
            intent.setAction("com.jallaren.gps_changed");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    public static void setSmallWidgetEnabled(Context aContext, boolean state) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext).edit();
        editor.putBoolean("smallwidgetstate", state);
        editor.commit();
    }

    private void scheduleWifiAlarm(boolean schedule) {

        if (context != null) {
            if (schedule) {
                // The delay in seconds comes from a system property and is 20 when unset. An RTC
                // alarm does not wake the device.
                int time = SystemProperties.getInt("settings.wifi.waitingtime", 20);
                Intent intent = new Intent("oms.wifi.startwifisettings");
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000, alarmIntent);
            } else {
                if (alarmManager != null) {
                    // Cancels the PendingIntent from the last scheduling; alarmIntent is static,
                    // so any instance can cancel it.
                    alarmManager.cancel(alarmIntent);
                }
            }
        }
    }

    public static void setWidgetEnabled(Context aContext, boolean state) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext).edit();
        editor.putBoolean("widgetstate", state);
        // commit writes synchronously, so the value is in place before refreshWidgets runs.
        editor.commit();
    }

    private void showDataToast(Context context) {
        int dataState = TelephonyHelper.getInstance().getDataState();

        if (isAirplaneModeOn(context)) {
            return;
        }

        // The toast is shown before the toggle, so it names the state opposite to the one read
        // before the change: the state the tap switches to. In airplane mode none is shown.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            if (dataState != TelephonyManager.DATA_CONNECTING && dataState != TelephonyManager.DATA_DISCONNECTED) {
                Toast.makeText(this.context.getApplicationContext(), R.string.data_on, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context.getApplicationContext(), R.string.data_off, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (dataToggle.getConnectionState(context) == 1) {
                Toast.makeText(this.context.getApplicationContext(), R.string.data_off, Toast.LENGTH_SHORT).show();
            } else if (!AppUtils.isDataConnected(context)) {
                Toast.makeText(this.context.getApplicationContext(), R.string.data_on, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void updateButtonImages(RemoteViews views, Context context, boolean fromWidget) {
        int brightId = R.id.img_brightness;
        int wifiId = R.id.img_wifi;
        int dataId = R.id.img_data;
        if (wifiId != 0) {
            int wifiState = getWifiStateLevel(context);
            switch (wifiState) {
                case 0:
                    AppLog.logWarning("SettingsAppWidgetProvider", "Updating wifi button,state =  0");
                    views.setImageViewResource(wifiId, R.drawable.widget_wifi_off);
                    break;
                case 1:
                    AppLog.logWarning("SettingsAppWidgetProvider", "Updating wifi button,state =  1");
                    views.setImageViewResource(wifiId, R.drawable.widget_wifi_off);
                    break;
                case 5:
                    AppLog.logWarning("SettingsAppWidgetProvider", "Updating wifi button,state =  5");
                    views.setImageViewResource(wifiId, R.drawable.widget_wifi_off);
                    break;
            }
        }

        if (dataId != 0) {
            final int dataState = dataToggle.getState(context);
            switch (dataState) {
                case 0:
                    views.setImageViewResource(dataId, R.drawable.widget_data_off);
                    break;
                case 1:
                    views.setImageViewResource(dataId, R.drawable.widget_data_on);
                    break;
                case 5:
                    views.setImageViewResource(dataId, R.drawable.widget_data_off);
                    break;
            }
        }

        if (brightId != 0) {
            if (fromWidget) {

                final int iconId = getBrightnessLevel(context);
                switch (iconId) {
                    case 0:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_midle);
                        break;
                    case 30:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_full);
                        break;
                    case 142:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_middlehigh);
                        break;
                    case 255:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_low);
                        break;
                }

            } else {
                final int iconId = getBrightnessLevel(context);
                switch (iconId) {
                    case 0:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_full);
                        break;
                    case 30:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_middlehigh);
                        break;
                    case 142:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_low);
                        break;
                    case 255:
                        views.setImageViewResource(brightId, R.drawable.widget_brightness_midle);
                        break;
                }

            }
        }

        getBluetoothState(context);
    }

    private static void updateMemoryPercent(RemoteViews views, Context context) {

        double used = AppUtils.getUsedMemory(context);
        double total = AppUtils.totalMemory / (1024 * 1024);
        // Example: used 1536 of total 3072 gives 50. The result is kept in a static so the second
        // layout shows the same figure.
        memoryPercent = (int) (used * 100 / total);

        if (total != 0) {
            views.setTextViewText(R.id.memory_percent, memoryPercent + "%");
        }
        AppUtils.refreshWidgets(context);
    }

    private static void updateMineMemory(RemoteViews views, Context context) {
        // This shows the percentage last computed by updateMemoryPercent, which is 0 until the
        // small layout has been built once in this process.
        views.setTextViewText(R.id.memory_percent, memoryPercent + "%");
    }

    public static void updateSmallWidget(Context aContext, boolean flag) {
        AppLog.logDebugTagged("test", "Update Widget small --- method");
        RemoteViews views = buildSmallViews(aContext, -1, flag);
        AppWidgetManager aWidgetManager = AppWidgetManager.getInstance(aContext);
        if (null != aWidgetManager) {
            if (null != smallWidgetName && null != views) {
                aWidgetManager.updateAppWidget(smallWidgetName, views);
                // The second layout reads memoryPercent, so it is updated after the small views
                // are built.
                updateMineWidget(aContext);
            }
        }
    }

    public static void updateMineWidget(Context aContext) {
        RemoteViews views = buildMineViews(aContext, -1);
        AppWidgetManager aWidgetManager = AppWidgetManager.getInstance(aContext);
        if (null != aWidgetManager) {
            if (null != mineWidgetName && null != views) {
                aWidgetManager.updateAppWidget(mineWidgetName, views);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        super.onDeleted(context, appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {
        context.getPackageManager();

        setWidgetEnabled(context, false);
        AppUtils.refreshWidgets(context);

    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();

        ComponentName widget = new ComponentName(context.getPackageName(), "com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider");
        // DONT_KILL_APP keeps the process running while the component state changes.
        pm.setComponentEnabledSetting(widget, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        setWidgetEnabled(context, true);

        AppUtils.refreshWidgets(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean fromWidget = true;

        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // rest before the custom actions below are handled.
        super.onReceive(context, intent);
        boolean isFirstRun = AppSettings.isFirstRun(context);
        // The context is stored so the Handlers and LocationListener callbacks, which receive
        // none, can reach one later.
        this.context = context;
        AppLog.logWarning("SettingsAppWidgetProvider", "*****Onreceive intent***" + intent + "   " + intent.getAction());
        if ("android.intent.action.INIT_WIFI_SETTINGS".equals(intent.getAction())) {
            attachContext(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // A real connectivity change arrived, so the delayed re-check posted after a toggle is
            // dropped before the state machine advances.
            mobileDataHandler.removeMessages(0);
            dataToggle.onStateChanged(context, intent);
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // On first run every action is replaced by 6, which opens the main screen's battery
            // view.
            int act = Integer.parseInt(intent.getData().getSchemeSpecificPart());
            if (isFirstRun) {
                act = 6;
            }

            // Action codes are 0 for wifi detection, 1 for the brightness dialog, 2 for the mobile
            // data toggle, 5 and 7 for boost from the two layouts, 6 for the battery view and 8
            // for the main screen.
            switch (act) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putString("widget_wifi_Click", "appwidget");
                    AnalyticsLogger.logEvent("Wifi_widget", bundle);

                    Intent wifiIntent = new Intent(this.context,
                            NotifyDelegateActivity.class);
                    wifiIntent.setAction("action_wifi_detect");
                    wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(this.context.getApplicationContext(),
                            wifiIntent);
                    break;
                case 1:
                    Intent dialogIntent = new Intent(context, BrightnessDialog.class);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(context, dialogIntent);
                    // This selects the second icon table in updateButtonImages for this refresh.
                    fromWidget = false;
                    break;
                case 2:
                    // In airplane mode the method returns here, so neither a toast nor a widget
                    // refresh happens.
                    if (getAirplaneModeValue(context) != 1) {
                        showDataToast(context);

                        try {
                            if (dataToggle.toggle(context)) {
                                // The state is re-read after 5 s in case no connectivity broadcast
                                // arrives. The connectivity branch above cancels this.
                                mobileDataHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                    break;
                case 5:
                case 7:
                    Bundle bundles = new Bundle();
                    bundles.putString("widget_optimization_Click", "appwidget");
                    AnalyticsLogger.logEvent("Optimization_widget", bundles);
                    // While a boost is running, the tap is ignored and the method returns without
                    // refreshing the widgets.
                    if (!boosting) {
                        Intent boostIntent = new Intent(this.context,
                                NotifyDelegateActivity.class);
                        boostIntent.setAction("action_boost");
                        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivitySafely(this.context.getApplicationContext(),
                                boostIntent);
                    } else {
                        return;
                    }
                    break;
                case 6:
                    Intent mainIntent = new Intent(this.context, MainActivity.class);
                    mainIntent.setData(Uri.parse("data://nqbooster?batteryView=true"));
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivitySafely(this.context.getApplicationContext(),
                            mainIntent);
                    break;
                case 8:
                    Intent mainIntentoptimization = new Intent(
                            this.context,
                            MainActivity.class);
                    mainIntentoptimization.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntentoptimization.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivitySafely(this.context.getApplicationContext(),
                            mainIntentoptimization);
                    break;
            }
        }

        // The refresh runs only while at least one widget type is recorded as enabled in
        // preferences.
        if (isWidgetEnabled(context) || isSmallWidgetEnabled(context)) {
            updateSmallWidget(context, fromWidget);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLog.logErrorTagged("SettingsAppWidgetProvider", "onUpdate...");
        this.context = context;
        updateSmallWidget(context, true);

    }

    Handler mobileDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The context is set only once onReceive or onUpdate has run on this instance; before
            // that the re-check does nothing.
            Context context = getContext();

            if (context != null) {
                dataToggle.onStateChanged(context, null);
                updateSmallWidget(context, true);
            }
        }
    };

    /**
     * Provider for the mywidget layout. Its lifecycle keeps smallwidgetstate, while the outer
     * provider keeps widgetstate, and either flag lets onReceive refresh both layouts.
     */
    public static final class WidgetMine extends AppWidgetProvider {

        @Override
        public void onDeleted(Context context, int[] appWidgetIds) {

            super.onDeleted(context, appWidgetIds);

        }

        @Override
        public void onDisabled(Context context) {
            setSmallWidgetEnabled(context, false);
            AppUtils.refreshWidgets(context);

        }

        @Override
        public void onEnabled(Context context) {
            setSmallWidgetEnabled(context, true);
            AppUtils.refreshWidgets(context);
        }

        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            // Refreshes both layouts, since updateSmallWidget also updates this one.
            updateSmallWidget(context, true);
        }
    }

    static boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    static void setRefreshEnabled(boolean refreshEnabled) {
        SettingsAppWidgetProvider.refreshEnabled = refreshEnabled;
    }

    static void setBoosting(boolean boosting) {
        SettingsAppWidgetProvider.boosting = boosting;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Buffers data toggles so that taps made during a connection change don't start overlapping
     * changes. targetStatePending marks a change in flight, mIntendedState holds the last
     * requested state, and mStateMachineEvent marks a request made while a change was in flight.
     */
    private abstract static class DataToggleController {
        private boolean targetStatePending = false;
        private Boolean mCachedState = null;
        private Boolean mIntendedState = null;
        private boolean mStateMachineEvent;

        /**
         * Read the current mobile data connection state
         *
         * @return the state of mobile data preference setting
         */
        public abstract int getConnectionState(Context context);

        /**
         * Update the state machine from the current mobile data connection state.
         */
        public abstract void onStateChanged(Context context, Intent intent);

        /**
         * Apply a mobile data connection state.
         */
        protected abstract void applyDataState(Context context, boolean enabled);

        /**
         * Advance the state machine of toggled calls based on a change in
         * mobile data connection state.
         */
        protected final void handleRequest(Context context, int target) {
            final boolean wasPending = targetStatePending;

            // Codes 0 and 1 are settled off and on. Code 2 marks a transition with the cached
            // state false, and code 3 one with the cached state true; both keep targetStatePending
            // set. Any other code, such as 4 for an unreadable state, changes nothing here.
            switch (target) {
                case 0:
                    targetStatePending = false;
                    mCachedState = false;
                    break;

                case 1:
                    targetStatePending = false;
                    mCachedState = true;
                    break;

                case 3:
                    targetStatePending = true;
                    mCachedState = true;
                    break;
                case 2:
                    targetStatePending = true;
                    mCachedState = false;
                    break;
            }

            // This runs only when a transition has just settled and toggle() was called during it.
            // The buffered intended state is then applied unless it equals the state just reached.
            // Applying it starts a new transition, so targetStatePending goes back to true.
            if (wasPending && !targetStatePending && mStateMachineEvent) {
                AppLog.logWarning("SettingsAppWidgetProvider", "processing deferred state change");
                if (mCachedState != null && mIntendedState != null && mIntendedState.equals(mCachedState)) {
                    AppLog.logWarning("SettingsAppWidgetProvider", "... but intended state matches, so no changes.");
                } else if (mIntendedState != null) {
                    targetStatePending = true;
                    applyDataState(context, mIntendedState);
                }
                mStateMachineEvent = false;
            }
        }

        /**
         * Widget state codes are 0 for off, 1 for on, and 5 for in transition or unreadable. While
         * a transition is pending, the real connection state is not consulted.
         */
        public final int getState(Context context) {
            if (targetStatePending) {
                return 5;
            }

            switch (getConnectionState(context)) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return 5;
            }
        }

        /**
         * Toggle the mobile data connection without stomping any of the state
         * machine's previous activity.
         *
         * @return true if the new state was applied right away
         */
        public final boolean toggle(Context context) {
            // when presently transitioning, buffer the toggle as the undo of
            // the most recently buffered state.
            boolean started = false;
            boolean nextState = false; // must define an initial value.
            // Example: state 0 gives nextState true. During a transition, each tap flips the last
            // intended state; with no intended state yet, it stays false.
            switch (getState(context)) {
                case 0:
                    nextState = true;
                    break;
                case 1:
                    nextState = false;
                    break;
                case 5:
                default:
                    if (mIntendedState != null) {
                        nextState = !mIntendedState;
                    }
                    break;
            }
            mIntendedState = nextState;

            // While a transition is in flight, the request is only recorded, and handleRequest
            // applies it once the transition settles. Otherwise it is applied now and marks a
            // transition.
            if (targetStatePending) {
                mStateMachineEvent = true;
            } else {
                targetStatePending = true;
                started = true;
                applyDataState(context, nextState);
            }

            return started;
        }
    }

    /**
     * Toggles the mobile data connection through the connectivity service,
     * falling back to the telephony data state on old API levels or after a
     * failure.
     */
    private static final class MobileDataToggle extends DataToggleController {
        /**
         * This flag is sticky: after one failed write, both reads and writes stay on the telephony
         * path. The instance lives in a static field, so this lasts as long as the process.
         */
        boolean failed = false;

        @Override
        public int getConnectionState(Context context) {
            // Code 4 means unknown. It is returned when the service is missing or the reflective
            // call fails, and handleRequest ignores it.
            if (failed || android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                final TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    return mapDataState(telephonyManager.getDataState());
                }
            } else {
                final ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    boolean mobileEnabled = false;

                    try {
                        // The method is looked up by name at run time, so any failure, including
                        // the method not existing, ends in code 4.
                        mobileEnabled = (Boolean) ConnectivityManager.class.getMethod("getMobileDataEnabled").invoke(cm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 4;
                    }

                    if (mobileEnabled) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

            return 4;
        }

        @Override
        public void onStateChanged(Context context, Intent intent) {
            handleRequest(context, getConnectionState(context));
        }

        @Override
        protected void applyDataState(Context context, boolean desiredState) {
            if (failed || android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                AppUtils.setDataEnabledFallback(desiredState);
                AppUtils.setDataEnabled(context, desiredState);
            } else {
                final ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    try {
                        // Both setters run. If either throws, the fallback is used and failed is
                        // set before the next read.
                        AppUtils.setDataEnabled(context, desiredState);
                        AppUtils.setDataEnabledSecondary(context, desiredState);
                    } catch (Exception e) {
                        failed = true;
                        AppUtils.setDataEnabledFallback(desiredState);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Maps the telephony data state to the widget's own state codes.
        private static int mapDataState(int realState) {
            // DATA_CONNECTING maps to 2, a pending transition. States outside these three map to 4
            // and leave the state machine untouched.
            switch (realState) {
                case TelephonyManager.DATA_DISCONNECTED:
                    return 0;
                case TelephonyManager.DATA_CONNECTING:
                    return 2;
                case TelephonyManager.DATA_CONNECTED:
                    return 1;
                default:
                    return 4;
            }
        }
    }
}
