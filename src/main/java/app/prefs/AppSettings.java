package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.DateUtils;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.AppLog;

import app.rocket.RocketManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Static access to several SharedPreferences files: the main settings file (cached after first
 * use), "app_setting_preference", the ignore, process, white and APK white lists, and
 * "package_info". "settings_preference", read by isAutoCleanApp and getRocketDisplayMode, is a
 * separate file from the main settings.
 */
public class AppSettings {
    /**
     * Opened at class load from the application instance, so the application must exist before
     * AppSettings is first used. The same applies to the static block below.
     */
    private static final SharedPreferences ignoreListPrefs = MobileGuardApplication.getInstance().getSharedPreferences
            ("ignore_list_preference", Context.MODE_PRIVATE);
    private static SharedPreferences settingsPrefs;
    private static SharedPreferences processListPrefs;
    private static SharedPreferences apkWhiteListPrefs;
    private static SharedPreferences whiteListPrefs;
    private static final SharedPreferences appSettingPrefs;

    static {
        appSettingPrefs = MobileGuardApplication.getInstance().getSharedPreferences("app_setting_preference",
                Context.MODE_PRIVATE);
    }

    public static void setSoftVersion(Context context, int versionCode) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("soft_version", versionCode);
        editor.apply();
    }

    public static int getSoftVersion(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getInt("soft_version", 0);
    }

    public static boolean isBoostAll(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("if_boost_all", false);
    }

    public static void setBoostAll(Context context, boolean value) {
        // Enabling boost-all also resets the rocket check interval to the current wall-clock time.
        // Disabling it leaves the interval untouched.
        if (value) {
            RocketManager.getInstance(context).setCheckInterval(System.currentTimeMillis());
        }
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putBoolean("if_boost_all", value);
        editor.apply();
    }

    public static int getLastUsedMemory(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getInt("last_used_memory", 0);
    }

    public static void setLastUsedMemory(Context context, int memory) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("last_used_memory", memory);
        editor.apply();
    }

    /**
     * Kept in its own file, keyed by package name. A result of 0 means no time was ever recorded
     * for that package.
     */
    public static long getPackageInfoTime(String packageName) {
        return getPackageInfoPrefs().getLong(packageName, 0);
    }

    public static void setPackageInfoTime(String packageName, long time) {
        getPackageInfoPrefs().edit().putLong(packageName, time).apply();
    }

    /**
     * Not cached in a field, unlike the main settings file.
     */
    private static SharedPreferences getPackageInfoPrefs() {
        return MobileGuardApplication.getInstance().getSharedPreferences("package_info", Context
                .MODE_PRIVATE);
    }

    public static int getAutoKillLevel(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        // The level is stored as a string, which is why setAutoKillLevel writes level + "". The
        // default "2" parses to 2. A non-numeric stored value makes parseInt throw
        // NumberFormatException.
        String level = settings.getString("key_auto_kill_level", "2");
        if (level == null) {
            return 0;
        } else {
            return Integer.parseInt(level);
        }
    }

    public static void setAutoKillLevel(Context context, int level) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putString("key_auto_kill_level", level + "");
        editor.apply();
    }

    public static long getLastBoostTime(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getLong("last_boost_time", 0L);
    }

    public static void setLastBoostTimeNow(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putLong("last_boost_time", System.currentTimeMillis()).apply();
    }

    public static boolean isAutoKill(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("key_auto_kill", false);
    }

    public static void setAutoKill(Context context, boolean checked) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putBoolean("key_auto_kill", checked);
        editor.apply();
    }

    public static boolean isAutoCleanApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings_preference", Context
                .MODE_PRIVATE);
        return settings.getBoolean("KEY_AUTO_CLEAN_APP", false);
    }

    public static boolean isNotificationBar(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("notification_bar", false);
    }

    public static void setNotificationBar(Context context, boolean checked) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("notification_bar", checked).apply();
    }

    public static void setTimePeriod(Context context, int value) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("time_period", value);
        editor.apply();
    }

    public static int getTimePeriod(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getInt("time_period", 1);
    }

    public static void setTimeOutside(Context context, int value) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("time_outside", value);
        editor.apply();
    }

    public static int getTimeOutside(Context context) {
        SharedPreferences bmPrefs = context.getSharedPreferences("com.jallaren.mobileguard.batterymode", Context
                .MODE_PRIVATE);
        SharedPreferences settings = getSettingsPrefs(context);
        // When "time_outside" was never written, this falls back to "selected_bm_id" from the
        // battery-mode file. After the first setTimeOutside, the fallback is no longer consulted.
        return settings.getInt("time_outside", bmPrefs.getInt("selected_bm_id", 0));
    }

    public static boolean isWhenRechargeComplete(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("when_recharge_complete", false);
    }

    public static void setWhenRechargeComplete(Context context, boolean checked) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("when_recharge_complete", checked).apply();
    }

    public static void setFullLevel(Context context, int level) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putInt("full_level", level).apply();
    }

    public static int getFullLevel(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        // -1 means no full level has been stored.
        return settings.getInt("full_level", -1);
    }

    public static boolean isPlanCheck(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("plan_check", false);
    }

    public static void setPlanCheck(Context context, boolean checked) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("plan_check", checked).apply();
    }

    public static long getUserSetModeTime(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getLong("user_setmode_time", 0);
    }

    /**
     * Opens the main settings file with the first context passed in and keeps it for the life of
     * the process. Contexts passed later are not used to open it again.
     */
    private static SharedPreferences getSettingsPrefs(Context context) {
        settingsPrefs = context.getSharedPreferences("com.jallaren.mobileguard_preferences", Context
                .MODE_PRIVATE);
        return settingsPrefs;
    }

    /**
     * For callers without a context. It goes through the application instance but shares the
     * cached file.
     */
    private static SharedPreferences getDefaultPrefs() {
        return getSettingsPrefs(MobileGuardApplication.getInstance());
    }

    public static void setLastTimeNotFull(Context context, boolean lastNotFullEnable) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("lasttime_not_full", lastNotFullEnable).apply();
    }

    public static boolean isLastTimeNotFull(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("lasttime_not_full", false);
    }

    public static void setUserSetModeTime(Context context, long time) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putLong("user_setmode_time", time).apply();
    }

    public static void setTimeValue(Context context, String key, long value) {
        SharedPreferences prefs = getSettingsPrefs(context);
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns today's date at the stored hour and minute, with seconds and milliseconds zeroed.
     * With no stored value, the default is 00:00 for "start_time" and 08:00 for any other key.
     * Example: a value stored as 21:30 three days ago gives today at 21:30, even if that time has
     * already passed.
     */
    public static long getScheduledTime(Context context, String key) {
        SharedPreferences settings = getSettingsPrefs(context);
        long time = settings.getLong(key, 0);
        Calendar defaultTime = Calendar.getInstance();
        if (time == 0) {
            int defaultHour = 8;
            if ("start_time".equals(key)) {
                defaultHour = 0;
            }
            defaultTime.setTimeInMillis(System.currentTimeMillis());
            defaultTime.set(Calendar.HOUR_OF_DAY, defaultHour);
            defaultTime.set(Calendar.MINUTE, 0);
            defaultTime.set(Calendar.SECOND, 0);
            defaultTime.set(Calendar.MILLISECOND, 0);
            time = defaultTime.getTimeInMillis();
        }

        Calendar timeSet = Calendar.getInstance();
        timeSet.setTimeInMillis(time);

        // Only the hour and minute of the stored time are kept; its date is replaced by today's.
        defaultTime.setTimeInMillis(System.currentTimeMillis());
        defaultTime.set(Calendar.HOUR_OF_DAY, timeSet.get(Calendar.HOUR_OF_DAY));
        defaultTime.set(Calendar.MINUTE, timeSet.get(Calendar.MINUTE));
        defaultTime.set(Calendar.SECOND, 0);
        defaultTime.set(Calendar.MILLISECOND, 0);

        return defaultTime.getTimeInMillis();
    }

    public static boolean isBatteryModeWizard(Context context) {
        return getSettingsPrefs(context).getBoolean("battery_mode_wizard", true);
    }

    public static void setBatteryModeWizard(Context context, boolean enabled) {
        getSettingsPrefs(context).edit().putBoolean("battery_mode_wizard", enabled).apply();
    }

    public static long getOptimizeTime() {
        SharedPreferences settings = getDefaultPrefs();
        return settings.getLong("optimize_time", 0L);
    }

    public static void setOptimizeTime(long time) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putLong("optimize_time", time).apply();
    }

    public static String getBatteryModeDbLan(Context context) {
        return getSettingsPrefs(context).getString("battery_mode_db_lan", "");
    }

    public static void setBatteryModeDbLan(Context context, String lan) {
        getSettingsPrefs(context).edit().putString("battery_mode_db_lan", lan).apply();
    }

    public static void setTipsRingtone(Context context, String ringtone) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putString("tips_ringtone", ringtone).apply();
    }

    public static String getTipsRingtone(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getString("tips_ringtone", "114");
    }

    public static boolean isBatteryModeDbInitialized(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("battery_mode_db_initialized", false);
    }

    public static void markBatteryModeDbInitialized(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("battery_mode_db_initialized", true).apply();
    }

    public static void setLastOptimizationTime(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putLong("key_last_optimization_time", System.currentTimeMillis()).apply();
    }

    public static void saveXpAdShowTimeAsync(final Context context, final long xpAdShowTime) {
        // Fire-and-forget on a new thread; the caller gets no result and no completion signal.
        new Thread(() -> saveXpAdShowTimeNow(xpAdShowTime, context)).start();
    }

    public static long getXpAdShowTime(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getLong("XP_AD_SHOW_TIME", 0L);
    }

    private static void saveXpAdShowTimeNow(long xpAdShowTime, Context context) {
        // The stored time is overwritten only when the new one is more than 3 days (259,200,000
        // ms) later. The default of 0 means the first real timestamp always passes.
        if (xpAdShowTime - getXpAdShowTime(context) > 3 * DateUtils.DAY_IN_MILLIS) {
            SharedPreferences settings = getSettingsPrefs(context);
            settings.edit().putLong("XP_AD_SHOW_TIME", xpAdShowTime).apply();
        }
    }

    public static void saveRandomAsync(final String random) {
        new Thread(() -> saveRandomNow(random)).start();
    }

    private static void saveRandomNow(String random) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putString("random", random);
        editor.apply();
    }

    public static void saveEnterAppNumberAsync(final int number) {
        new Thread(() -> saveEnterAppNumberNow(number)).start();
    }

    public static void saveTemperature(final double temperature) {
        new Thread(() -> saveTemperatureNow(temperature)).start();
    }

    private static void saveTemperatureNow(double temperature) {
        SharedPreferences settings = getDefaultPrefs();
        Editor editor = settings.edit();
        // The value is stored as a string, e.g. 36.5 is stored as "36.5".
        editor.putString("tempe", String.valueOf(temperature));
        editor.apply();
    }

    private static void saveEnterAppNumberNow(int number) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putInt("enterAppNumber", number);
        editor.apply();
    }

    public static void saveAppsTimeAsync(final long appsTime) {
        new Thread(() -> saveAppsTime(appsTime)).start();
    }

    private static void saveAppsTime(long appsTime) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putLong("appsTime", appsTime);
        editor.apply();
    }

    public static int getEnterAppNumber() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getInt("enterAppNumber", 0);
    }

    public static long getAppsTime() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getLong("appsTime", 0);
    }

    public static int getAppState() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getInt("appstate", -1);
    }

    public static int getPhoneState() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getInt("phoneState", -1);
    }

    public static void setPhoneState(int phoneState) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putInt("phoneState", phoneState);
        editor.apply();
    }

    public static void setAppType(boolean appType) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putBoolean("apptype", appType);
        editor.apply();
    }

    public static boolean isWhiteListGuided() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getBoolean("WhiteListGuided", false);
    }

    public static void setWhiteListGuided(boolean guided) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putBoolean("WhiteListGuided", guided);
        editor.apply();
    }

    public static void setFirstCleanJunk(Context context, int id) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("first_clean_junk", id);
        editor.apply();
    }

    public static int getFirstCleanJunk(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getInt("first_clean_junk", 0);
    }

    /**
     * junk is auto-unboxed, so passing null throws NullPointerException.
     */
    public static void setCleanJunk(Context context, Long junk) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putLong("clean_junk", junk);
        editor.apply();
    }

    public static void setCleanMemory(Context context, int memory) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putInt("clean_memory", memory);
        editor.apply();
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        SharedPreferences settings = getSettingsPrefs(context);
        Editor editor = settings.edit();
        editor.putBoolean("first_run", firstRun);
        editor.apply();
    }

    public static boolean isFirstRun(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        // Defaults to true, so a first run is reported until false is stored.
        return settings.getBoolean("first_run", true);
    }

    public static void setConfirmText(String confirmText) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putString("CONFIRM_TEXT", confirmText);
        editor.apply();
    }

    public static String getConfirmText() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getString("CONFIRM_TEXT", "");
    }

    public static void setForceStopText(String stopText) {
        SharedPreferences settings = appSettingPrefs;
        Editor editor = settings.edit();
        editor.putString("FORCE_STOP_TEXT", stopText);
        editor.apply();
    }

    public static String getForceStopText() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getString("FORCE_STOP_TEXT", "");
    }

    public static int getRocketDisplayMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings_preference", Context
                .MODE_PRIVATE);
        return settings.getInt("KEY_ROCKET_DISPLAY_MODE", -1);
    }

    public static void setFromNotification(int value) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putInt("FromNotification", value).apply();
    }

    public static void setShowNotification(boolean show) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putBoolean("isShowNotifi", show).apply();
    }

    public static void setNotificationTime(long ms) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putLong("notificationTime", ms).apply();
    }

    /**
     * The values are package names written by addIgnoreApp, where key and value are equal. The
     * cast assumes every entry in this file is a String. Order follows the map, not insertion.
     */
    public static ArrayList<String> getIgnoreList() {
        Collection<?> collection = ignoreListPrefs.getAll().values();
        ArrayList<String> list = new ArrayList<>();
        for (Object packageName : collection) {
            list.add((String) packageName);
        }

        return list;
    }

    /**
     * Resets the shared counter, then starts one thread per app. The callback fires from
     * checkIgnoreAppsDone once the counter reaches the list size. For a null or empty list, no
     * thread starts and the callback is never called.
     */
    public static void addIgnoreApps(final ArrayList<NqApplication> appList, final Callback callback) {
        addedIgnoreCount = 0;

        if (appList == null) {
            return;
        }

        final int totalSize = appList.size();
        for (final NqApplication app : appList) {
            // Each per-app callback runs on that app's worker thread, so callback.onDone is
            // invoked off the calling thread.
            addIgnoreAppAsync(app.packageName, () -> checkIgnoreAppsDone(totalSize, callback));
        }
    }

    private static int addedIgnoreCount;

    private static void checkIgnoreAppsDone(int totalSize, Callback callback) {
        if (addedIgnoreCount >= totalSize) {
            callback.onDone();
        }
    }

    /**
     * Add a app to ignore list
     */
    public static void addIgnoreAppAsync(final String packageName, final Callback callback) {
        new Thread(() -> addIgnoreApp(packageName, callback)).start();
    }

    /**
     * Key and value are both the package name, so adding the same package again overwrites a
     * single entry. The counter still increments.
     */
    private static void addIgnoreApp(String packageName, Callback callback) {
        Editor ignoreEditor = ignoreListPrefs.edit();

        ignoreEditor.putString(packageName, packageName);
        ignoreEditor.apply();

        AppLog.logVerboseTagged("ignore_app", packageName + " is inserted into Ignore Apps List.");

        // Counted after apply. apply updates the in-memory map at once and queues the disk write,
        // so isInIgnoreList already sees the entry.
        addedIgnoreCount++;

        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Remove a app from ignore list
     */
    public static void removeIgnoreAppAsync(final String packageName) {
        new Thread(() -> removeIgnoreApp(packageName)).start();
    }

    private static void removeIgnoreApp(String packageName) {
        Editor ignoreEditor = ignoreListPrefs.edit();

        ignoreEditor.remove(packageName);
        ignoreEditor.apply();

        AppLog.logVerboseTagged("ignore_app", packageName + " is removed from Ignore Apps List.");
    }

    /**
     * Check if a app is in the ignore apps list
     */
    public static boolean isInIgnoreList(String packageName) {
        return ignoreListPrefs.contains(packageName);
    }

    /**
     * Replaces the whole process list with four fixed entries. An editor applies clear() before
     * its puts, so the fresh entries survive.
     */
    public static void initProcessList(Context context) {
        if (processListPrefs == null) {
            processListPrefs = context.getSharedPreferences("key_proc_list_preference", Context
                    .MODE_PRIVATE);
        }

        Editor editor = processListPrefs.edit();
        editor.clear();

        String process = "com.android.phone";
        editor.putString(process, process);

        process = "com.android.providers.telephony";
        editor.putString(process, process);

        process = "android.process.acore";
        editor.putString(process, process);

        process = "system";
        editor.putString(process, process);

        editor.apply();
    }

    public static boolean isInProcessList(Context context, String packageName) {
        if (processListPrefs == null) {
            processListPrefs = context.getSharedPreferences("key_proc_list_preference", Context
                    .MODE_PRIVATE);
        }
        return processListPrefs.contains(packageName);
    }

    public static int getThresholdTemp() {
        SharedPreferences settings = appSettingPrefs;
        return settings.getInt("ThresholdTemp", 36);
    }

    public static boolean isRootPermission(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("set_root_permmision", false);
    }

    /**
     * Adds the app's own package to the white list without removing existing entries.
     */
    public static void initWhiteList(Context context) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context
                    .MODE_PRIVATE);
        }

        Editor editor = whiteListPrefs.edit();

        final String process = context.getPackageName();
        editor.putString(process, process);

        editor.apply();
    }

    public static boolean clearWhiteList() {
        if (whiteListPrefs == null) {
            initWhiteList(MobileGuardApplication.getInstance());
        }

        // Uses commit(), so unlike the other writers this is synchronous and reports whether the
        // write succeeded. When the file was not yet open, initWhiteList first adds the own
        // package, and this clear then removes it.
        return whiteListPrefs.edit().clear().commit();
    }

    public static boolean isInApkWhiteList(Context context, String packageName) {
        // A null package returns false without opening the file.
        if (packageName == null) {
            return false;
        }
        if (apkWhiteListPrefs == null) {
            apkWhiteListPrefs = context.getSharedPreferences(
                    "apk_white_list_preference", Context.MODE_PRIVATE);
        }
        return apkWhiteListPrefs.contains(packageName);
    }

    public static void addWhiteApp(Context context, String packageName) {
        if (packageName == null) {
            return;
        }

        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context
                    .MODE_PRIVATE);
        }

        Editor editor = whiteListPrefs.edit();

        editor.putString(packageName, packageName);

        editor.apply();
    }

    public static void removeWhiteApp(Context context, String packageName) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context
                    .MODE_PRIVATE);
        }

        Editor editor = whiteListPrefs.edit();

        editor.remove(packageName);

        editor.apply();
    }

    public static void setRocketReadSettings(Context context, boolean isRead) {
        SharedPreferences settings = getSettingsPrefs(context);
        settings.edit().putBoolean("KEY_ROCKET_READ_SETTINGS", isRead).apply();
    }

    public static boolean isRocketReadSettings(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getBoolean("KEY_ROCKET_READ_SETTINGS", false);
    }

    public static void setWifiDoctorState(Context context, int state) {
        SharedPreferences settings = getSettingsPrefs(context);

        Editor editor = settings.edit();
        editor.putInt("WIFI_DOCTOR_STATE", state);
        editor.apply();
    }

    public static int getWifiDoctorState(Context context) {
        SharedPreferences settings = getSettingsPrefs(context);
        return settings.getInt("WIFI_DOCTOR_STATE", 0);
    }

    private static final String COOL_DOWN_TIME = "coolDownTime";

    private static int getHeatingCoolCount() {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs.getInt("HeatingCoolCount", 1);
    }

    private static void saveHeatingCoolCountAsync(final int count) {
        new Thread(() -> saveHeatingCoolCountNow(count)).start();
    }

    private static void saveHeatingCoolCountNow(int count) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putInt("HeatingCoolCount", count).apply();
    }

    /**
     * Reads the stored count (default 1) and saves count + 1 only while the result is below 5.
     * Example: 1→2→3→4; a 5 is never saved, so the stored value stays at 4 or below through this
     * method.
     */
    public static void increaseHeatingCoolCount() {
        int count = getHeatingCoolCount();

        // Increase count
        count++;

        // Cap at 5
        if (count < 5) {
            saveHeatingCoolCountAsync(count);
        }
    }

    public static long getCoolDownTime() {
        // Stored in "app_setting_preference", not in the main settings file like the heating
        // count.
        return appSettingPrefs.getLong(COOL_DOWN_TIME, 0);
    }

    private static void saveCoolDownTime(long coolDownTime) {
        Editor editor = appSettingPrefs.edit();
        editor.putLong(COOL_DOWN_TIME, coolDownTime);
        editor.apply();
    }

    public static void saveCoolDownTimeAsync(final long coolDownTime) {
        new Thread(() -> saveCoolDownTime(coolDownTime)).start();
    }

    public interface Callback {
        void onDone();
    }
}
