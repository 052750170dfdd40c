package com.jallaren.mobileguard.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.prefs.AppSettings;
import app.support.AppConstants;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.service.TaskManagerService;
import com.jallaren.rocket.data.enums.UserModeEnum;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's static helpers: sizes, memory and processes, packages, the widget's and battery modes'
 * device switches, battery statistics, dates and the battery-mode plan's alarms. The Kotlin
 * top-level helpers of AppUtils.kt stay in AppUtilsKt.
 */
public class AppUtils {
  /** Total RAM in bytes. */
  public static long totalMemory = readTotalMemory();

  private static final long DAY_MS = 24L * 60 * 60 * 1000;

  // ---- Size and screen ----

  public static int dpToPx(float dp) {
    return UiUtils.dpToPxSystem(dp);
  }

  public static float toPx(float dp) {
    return UiUtils.dpToPxSystem(dp);
  }

  public static int getScreenWidth() {
    return UiUtils.getScreenWidth(MobileGuardApplication.getInstance());
  }

  public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  // ---- Memory and processes ----

  private static long readTotalMemory() {
    MobileGuardApplication app = MobileGuardApplication.getInstance();
    if (app != null) {
      ActivityManager.MemoryInfo info = memoryInfo(app);
      if (info.totalMem > 0) {
        return info.totalMem;
      }
    }
    // Before the Application exists, MemTotal (kB) is read from /proc/meminfo.
    try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("MemTotal:")) {
          return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
        }
      }
    } catch (Exception ignored) {
    }
    return 0;
  }

  private static ActivityManager.MemoryInfo memoryInfo(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(info);
    return info;
  }

  /** Available RAM in bytes. */
  public static long getAvailableMemory(Context context) {
    return memoryInfo(context).availMem;
  }

  /** Used RAM in megabytes. */
  public static long getUsedMemory(Context context) {
    ActivityManager.MemoryInfo info = memoryInfo(context);
    long total = info.totalMem > 0 ? info.totalMem : totalMemory;
    return Math.max(0, total - info.availMem) / (1024 * 1024);
  }

  /** The process's memory (total PSS) in kilobytes, 0 when it can't be read. */
  public static int getProcessMemory(int pid) {
    ActivityManager am = (ActivityManager) MobileGuardApplication.getInstance()
        .getSystemService(Context.ACTIVITY_SERVICE);
    Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
    return infos != null && infos.length > 0 && infos[0] != null ? infos[0].getTotalPss() : 0;
  }

  public static int getPidMemory(int pid) {
    return getProcessMemory(pid);
  }

  /** The running third-party apps, without this app and, while it is on, the whitelist. */
  public static ArrayList<NqApplication> getRunningApps(Context context) {
    ResultHolder filter = new ResultHolder();
    filter.code = AppFilter.APP_LEVEL_3PART;
    return TaskManagerService.getApplications(context, filter, true, true);
  }

  /** Kills the apps, through a root shell's force-stop when asRoot is set. */
  public static void killApps(Context context, List<NqApplication> apps, boolean asRoot) {
    if (asRoot) {
      String[] commands = new String[apps.size()];
      for (int i = 0; i < apps.size(); i++) {
        commands[i] = "am force-stop " + apps.get(i).packageName;
      }
      ShellCommand.runAsRoot(commands);
      return;
    }
    for (NqApplication app : apps) {
      killApp(context, app, false);
    }
  }

  public static void killApp(Context context, NqApplication app, boolean asRoot) {
    if (app == null || app.packageName == null) {
      return;
    }
    if (asRoot) {
      ShellCommand.runAsRoot(new String[]{"am force-stop " + app.packageName});
      return;
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    am.killBackgroundProcesses(app.packageName);
  }

  /** Closes the cooled apps (the cooler calls this step caching), without root. */
  public static void cacheApps(Context context, ArrayList<NqApplication> apps, boolean append) {
    killApps(context, apps, false);
  }

  /** The whitelist protects its apps unless boost-all is on. */
  public static boolean isWhitelistEnabled(Context context) {
    return !AppSettings.isBoostAll(context);
  }

  // ---- Packages ----

  public static boolean isSystemApp(ApplicationInfo appInfo) {
    return AccessibilityUtils.isSystemApp(appInfo);
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean isInstalled(Context context, String packageName) {
    return isAppInstalled(context, packageName);
  }

  /** An app the user relies on to use the phone: an input method or a home screen. */
  public static boolean isUsableApp(Context context, String packageName) {
    if (AccessibilityUtils.isInputMethodService(packageName)) {
      return true;
    }
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(home, 0)) {
      if (packageName.equals(ri.activityInfo.packageName)) {
        return true;
      }
    }
    return false;
  }

  /** Opens the app's store page with referrer ("&referrer=...") appended. */
  public static void openAppStore(Context context, String packageName, String referrer) {
    DisplayUtil.openMarketPage(context, packageName, referrer);
  }

  public static void showAppDetails(Context context, String packageName) {
    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Writes to support by e-mail. */
  public static void openFeedback(android.app.Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConstants.SUPPORT_EMAIL));
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.util_feedback_subject, getAppName(activity)));
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException ignored) {
    }
  }

  public static String getCopyrightText(Context context) {
    return context.getString(R.string.util_copyright, Calendar.getInstance().get(Calendar.YEAR), getAppName(context));
  }

  public static String getAppName(Context context) {
    return context.getString(R.string.app_name);
  }

  /** The extra parameters the rocket adds to its reports: this app's package and version. */
  public static Map<String, Object> buildExtraParams(Context context) {
    Map<String, Object> params = new HashMap<>();
    params.put("package_name", context.getPackageName());
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      params.put("version_name", info.versionName);
      params.put("version_code", info.versionCode);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return params;
  }

  /** The older rocket display mode by the enum's order; unset (-1) or unknown is LOW_MEMORY_SHOW. */
  public static UserModeEnum toUserMode(int displayMode) {
    UserModeEnum[] modes = UserModeEnum.values();
    return displayMode >= 0 && displayMode < modes.length ? modes[displayMode] : UserModeEnum.LOW_MEMORY_SHOW;
  }

  // ---- Widget and device switches ----

  public static String getWidgetTitle(Context context) {
    return getAppName(context);
  }

  /** While a home-screen widget is on, keeps the service running whose battery updates refresh it. */
  public static void refreshWidgets(Context context) {
    if (com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider.isWidgetEnabled(context)
        || com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider.isSmallWidgetEnabled(context)) {
      ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class));
    }
  }

  public static boolean isDataConnected(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null && tm.getDataState() == TelephonyManager.DATA_CONNECTED;
  }

  /** ConnectivityManager.setMobileDataEnabled (hidden, older releases); a failure is ignored. */
  public static void setDataEnabled(Context context, boolean enabled) {
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Method m = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
      m.setAccessible(true);
      m.invoke(cm, enabled);
    } catch (Exception ignored) {
    }
  }

  /** TelephonyManager.setDataEnabled (hidden); a failure is thrown so the caller falls back. */
  public static void setDataEnabledSecondary(Context context, boolean enabled) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      Method m = TelephonyManager.class.getDeclaredMethod("setDataEnabled", boolean.class);
      m.invoke(tm, enabled);
    } catch (Exception e) {
      throw new IllegalStateException("setDataEnabled failed", e);
    }
  }

  /** ITelephony's enable/disableDataConnectivity through ServiceManager; a failure is ignored. */
  public static void setDataEnabledFallback(boolean enabled) {
    try {
      Class<?> serviceManager = Class.forName("android.os.ServiceManager");
      IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, Context.TELEPHONY_SERVICE);
      Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
      Object telephony = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
      telephony.getClass().getMethod(enabled ? "enableDataConnectivity" : "disableDataConnectivity")
          .invoke(telephony);
    } catch (Throwable ignored) {
    }
  }

  public static void setMobileDataEnabled(Context context, boolean enabled) {
    setDataEnabled(context, enabled);
  }

  public static void setDataConnectionEnabled(Context context, boolean enabled) {
    setDataEnabledSecondary(context, enabled);
  }

  public static void setMobileDataLegacy(boolean enabled) {
    setDataEnabledFallback(enabled);
  }

  /** brightness is 0..255; the system's automatic brightness is turned off first. */
  public static void setScreenBrightness(Context context, int brightness) {
    try {
      Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
          Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
      Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    } catch (SecurityException ignored) {
    }
  }

  @SuppressWarnings("deprecation")
  public static void setBluetoothEnabled(boolean enabled) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null) {
      return;
    }
    try {
      if (enabled) {
        adapter.enable();
      } else {
        adapter.disable();
      }
    } catch (SecurityException ignored) {
    }
  }

  // ---- Battery ----

  /** The battery level as the last battery broadcast gives it (EXTRA_LEVEL), 0 when unknown. */
  public static int getBatteryLevel(Context context) {
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    return battery == null ? 0 : Math.max(0, battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
  }

  /**
   * Learns how long one percent of battery takes, from the time between level changes: charging
   * into "battery_charge_ms_per_percent_shown", discharging with the screen on the whole time
   * into "battery_discharge_ms_per_percent_shown" (file "battery_usage_counter"), each averaged
   * with the value before. The battery-mode screen and the notification read them.
   */
  public static void onBatteryChanged(Context context, boolean charging, boolean levelChanged,
                                      long screenOffTime, boolean screenOn) {
    SharedPreferences sp = context.getSharedPreferences("battery_usage_counter", Context.MODE_PRIVATE);
    long now = System.currentTimeMillis();
    long lastChange = sp.getLong("last_level_change_time", 0);
    boolean wasCharging = sp.getBoolean("last_level_charging", charging);
    int level = getBatteryLevel(context);
    if (charging != wasCharging) {
      // A plug or unplug starts a new measurement.
      sp.edit().putLong("last_level_change_time", now).putBoolean("last_level_charging", charging)
          .putInt("last_level", level).apply();
      return;
    }
    if (level == sp.getInt("last_level", -1)) {
      return;
    }
    SharedPreferences.Editor editor = sp.edit().putLong("last_level_change_time", now)
        .putBoolean("last_level_charging", charging).putInt("last_level", level);
    long elapsed = now - lastChange;
    if (lastChange > 0 && elapsed > 0) {
      String key = null;
      if (charging) {
        key = "battery_charge_ms_per_percent_shown";
      } else if (screenOn && screenOffTime < lastChange) {
        key = "battery_discharge_ms_per_percent_shown";
      }
      if (key != null) {
        long before = sp.getLong(key, 0);
        editor.putLong(key, before > 0 ? (before + elapsed) / 2 : elapsed);
      }
    }
    editor.apply();
  }

  public static void updateBatteryState(Context context, boolean charging, boolean levelChanged,
                                        long screenOffTime, boolean screenOn) {
    onBatteryChanged(context, charging, levelChanged, screenOffTime, screenOn);
  }

  /** seconds as "3 h 20 min", or "20 min" under an hour. */
  public static String formatDuration(int seconds, Context context) {
    long hours = seconds / 3600;
    long minutes = (seconds % 3600) / 60;
    String min = context.getString(R.string.bm_iminutes, (int) minutes);
    return hours > 0 ? context.getString(R.string.bm_ihours, (int) hours) + " " + min : min;
  }

  // ---- Dates and the battery-mode plan's alarms ----

  public static String formatTime(long time) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
  }

  public static long getTodayStartTime() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** Today as yyyyMMdd, e.g. 20240131. */
  public static Long getTodayDate() {
    return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
  }

  /** The id of the notification that tells of a scheduled mode switch; each replaces the last. */
  public static int getNotificationId(Context context) {
    return 102;
  }

  private static PendingIntent planAlarmIntent(Context context, int modeId, long alarmTime, int flags) {
    Intent intent = new Intent(context, PlanAlarmReceiver.class)
        .putExtra("mode_name", modeId)
        .putExtra("alarm_start_time", alarmTime);
    // 1 for the alarm at the start time's minute of the day, 2 for the end's: new times replace
    // the old alarms, and cancelModePlan finds them.
    long startMinute = AppSettings.getScheduledTime(context, "start_time") / 60000 % (24 * 60);
    int requestCode = alarmTime / 60000 % (24 * 60) == startMinute ? 1 : 2;
    return PendingIntent.getBroadcast(context, requestCode, intent, flags);
  }

  /** At alarmTime, BoosterService switches to the mode modeId if the plan still wants it. */
  public static void setAlarm(Context context, int modeId, long alarmTime) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.set(AlarmManager.RTC_WAKEUP, alarmTime, planAlarmIntent(context, modeId, alarmTime, PendingIntent.FLAG_UPDATE_CURRENT));
  }

  public static void setNextDayAlarm(Context context, int modeId, long alarmTime) {
    setAlarm(context, modeId, alarmTime + DAY_MS);
  }

  /**
   * Arms the plan: at its start time the period's mode, at its end time the mode outside it. A
   * time already past today is armed for tomorrow.
   */
  public static void refreshProcessList(Context context) {
    long now = System.currentTimeMillis();
    long start = AppSettings.getScheduledTime(context, "start_time");
    long end = AppSettings.getScheduledTime(context, "end_time");
    int periodMode = AppSettings.getTimePeriod(context);
    int outsideMode = AppSettings.getTimeOutside(context);
    if (start > now) {
      setAlarm(context, periodMode, start);
    } else {
      setNextDayAlarm(context, periodMode, start);
    }
    if (end > now) {
      setAlarm(context, outsideMode, end);
    } else {
      setNextDayAlarm(context, outsideMode, end);
    }
  }

  /** Disarms the plan's start and end alarms (one each, whatever its day). */
  public static void cancelModePlan(Context context) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    for (String key : new String[]{"start_time", "end_time"}) {
      PendingIntent pi = planAlarmIntent(context, 0, AppSettings.getScheduledTime(context, key),
          PendingIntent.FLAG_NO_CREATE);
      if (pi != null) {
        am.cancel(pi);
        pi.cancel();
      }
    }
  }

  /** The plan was left off: its alarms are disarmed. */
  public static void showPlanCheckDialog(Context context) {
    cancelModePlan(context);
  }

  // ---- Clicks ----

  public static boolean isClickTooFast() {
    return ClickUtil.isFastClick();
  }

  public static boolean isFastDoubleClick() {
    return ClickUtil.isFastClick();
  }
}
