package com.jallaren.mobileguard.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The cooling, junk-clean, charge-screen and reminder state, kept in the "app_prefs" preferences
 * file.
 */
public class AppPrefs {
  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
  }

  private static SharedPreferences prefs() {
    return prefs(MobileGuardApplication.getInstance());
  }

  // Reminders of the hot-app and RAM screens: how often and when each was last shown.
  public static int getHotAppReminderCount() {
    return prefs().getInt("hot_app_reminder_count", 0);
  }

  public static void setHotAppReminderCount(int count) {
    prefs().edit().putInt("hot_app_reminder_count", count).apply();
  }

  public static void setHotAppReminderTime(long time) {
    prefs().edit().putLong("hot_app_reminder_time", time).apply();
  }

  public static int getRamReminderCount() {
    return prefs().getInt("ram_reminder_count", 0);
  }

  public static void setRamReminderCount(int count) {
    prefs().edit().putInt("ram_reminder_count", count).apply();
  }

  public static void setRamReminderTime(long time) {
    prefs().edit().putLong("ram_reminder_time", time).apply();
  }

  public static void setJunkReminderCount(Context context, int count) {
    prefs(context).edit().putInt("junk_reminder_count", count).apply();
  }

  // Whether the floating window may be shown, and whether it was.
  public static void setFloatingShown(boolean shown) {
    prefs().edit().putBoolean("floating_shown", shown).apply();
  }

  public static void setOverlayAvailable(boolean available) {
    prefs().edit().putBoolean("overlay_available", available).apply();
  }

  // Cache clean: the last clean, in seconds since the epoch, and when the next may run.
  public static long getLastCacheClean() {
    return prefs().getLong("last_cache_clean", 0L);
  }

  public static void setLastCacheClean(Context context, long seconds) {
    prefs(context).edit().putLong("last_cache_clean", seconds).apply();
  }

  /** Starts the cache-clean interval again from now. */
  public static void resetCacheTimer(Context context) {
    prefs(context).edit().putLong("cache_timer_start", System.currentTimeMillis()).apply();
  }

  // Charging: the lock screen and its ad are on unless turned off; the USB connection state.
  public static boolean isChargeLockEnabled() {
    return prefs().getBoolean("charge_lock_enabled", true);
  }

  public static boolean isChargeAdEnabled() {
    return prefs().getBoolean("charge_ad_enabled", true);
  }

  public static void setUsbConnected(boolean connected) {
    prefs().edit().putBoolean("usb_connected", connected).apply();
  }

  // Junk clean: how long the last scan took (-1 before the first), files the user kept, and
  // when the screen was opened, visited and last cleaned.
  public static long getLastScanDuration(Context context) {
    return prefs(context).getLong("last_scan_duration", -1L);
  }

  public static void setLastScanDuration(Context context, long duration) {
    prefs(context).edit().putLong("last_scan_duration", duration).apply();
  }

  public static boolean isFileIgnored(Context context, String recordKey) {
    return prefs(context).getStringSet("ignored_files", new HashSet<String>()).contains(recordKey);
  }

  public static void addFileRecord(Context context, String recordKey) {
    Set<String> files = new HashSet<>(prefs(context).getStringSet("ignored_files", new HashSet<String>()));
    files.add(recordKey);
    prefs(context).edit().putStringSet("ignored_files", files).apply();
  }

  public static void removeFileRecord(Context context, String recordKey) {
    Set<String> files = new HashSet<>(prefs(context).getStringSet("ignored_files", new HashSet<String>()));
    files.remove(recordKey);
    prefs(context).edit().putStringSet("ignored_files", files).apply();
  }

  public static void setLastCleanTime(Context context, long time) {
    prefs(context).edit().putLong("last_clean_time", time).apply();
  }

  public static void setJunkCleanOpened(boolean opened) {
    prefs().edit().putBoolean("junk_clean_opened", opened).apply();
  }

  public static void setJunkCleanVisited(Context context, boolean visited) {
    prefs(context).edit().putBoolean("junk_clean_visited", visited).apply();
  }
}
