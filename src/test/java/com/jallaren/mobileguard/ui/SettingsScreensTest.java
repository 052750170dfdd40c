/*
 * Checks the settings screens through their clicks and the stored values behind them. This covers
 * toggles, the heat threshold, About and License, the white-list picker, the update dialog that
 * the remote config drives, and the install flow without install permission. Stored values are
 * read back through the two AppSettings classes, the NotificationService companion and raw
 * SharedPreferences. Started activities and services are popped from the application's shadow.
 * Some singletons cache SharedPreferences, so they are cleared by reflection before a test writes
 * the files they read.
 */
package com.jallaren.mobileguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.cooling.WhiteListActivity;
import com.jallaren.mobileguard.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import app.prefs.AppSettings;

/** Settings, threshold, About, License, the white-list picker and the self-update dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Always pops from the application's shadow, so it finds an intent no matter which activity or
     * context started it.
     */
    private static Intent next(Context c) {
        return shadowOf((Application) c.getApplicationContext()).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowChangesItsSetting() {
        // The starting values are read before any clicks, so each assertion only needs the value
        // to have flipped, not any particular default.
        boolean uninstall = app.settings.AppSettings.getUninstallReminder();
        boolean temperature = app.settings.AppSettings.getTemperatureReminder();
        boolean wifi = app.settings.AppSettings.getWifiReminder();
        boolean autoKill = AppSettings.isAutoKill(ctx);
        boolean resident = NotificationService.Companion.getShowNotification();
        SettingActivity_ s = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertEquals(ctx.getString(R.string.tab_title_setting), ((TextView) s.findViewById(R.id.activity_name)).getText());
        // The threshold starts at 35 and is shown in Celsius.
        assertEquals("35\u2103", ((TextView) s.findViewById(R.id.heat_thresholds)).getText().toString());
        for (int row : new int[]{R.id.uninstall_reminder_layout, R.id.high_temperature_notification_layout,
                R.id.wifi_detect_reminder_layout, R.id.key_auto_kill_check, R.id.notification_resident,
                R.id.temperature_unit_layout}) {
            s.findViewById(row).performClick();
        }
        assertEquals(!uninstall, app.settings.AppSettings.getUninstallReminder());
        assertEquals(!temperature, app.settings.AppSettings.getTemperatureReminder());
        assertEquals(!wifi, app.settings.AppSettings.getWifiReminder());
        assertEquals(!autoKill, AppSettings.isAutoKill(ctx));
        assertEquals(!resident, NotificationService.Companion.getShowNotification());
        String sent = null;
        // Every started service is popped, and only the last action is kept.
        for (Intent i; (i = shadowOf(ctx).getNextStartedService()) != null; ) {
            sent = i.getAction();
        }
        assertEquals("the resident notification follows its row", "action_stop_notification", sent);
        assertFalse(app.settings.AppSettings.getTemperatureUnit());
        // After the unit row is clicked, the same 35 degree threshold is shown in Fahrenheit: 35 ×
        // 9 / 5 + 32 = 95.0.
        assertEquals("95.0\u2109", ((TextView) s.findViewById(R.id.heat_thresholds)).getText().toString());

        s.findViewById(R.id.white_list).performClick();
        assertEquals(WhiteListActivity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.setting_accessibility_layout).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(s).getAction());
    }

    @Test
    public void theThresholdScreenStepsTheStoredThreshold() {
        // The settings screen is kept as a controller so that it can be paused and resumed after
        // the threshold changes.
        ActivityController<SettingActivity_> settings = Robolectric.buildActivity(SettingActivity_.class).setup();
        settings.get().findViewById(R.id.temperature_value).performClick();
        Intent open = next(ctx);
        assertEquals(TempChangeValueActivity_.class.getName(), open.getComponent().getClassName());
        ActivityController<TempChangeValueActivity_> c = Robolectric.buildActivity(TempChangeValueActivity_.class, open).setup();
        // Up raises the stored threshold from 35 to 36. The two down clicks then take it to 35 and
        // then 34.
        c.get().findViewById(R.id.up).performClick();
        assertEquals(36, app.settings.AppSettings.getHeatThresholds());
        c.get().findViewById(R.id.down).performClick();
        c.get().findViewById(R.id.down).performClick();
        assertEquals(34, app.settings.AppSettings.getHeatThresholds());
        c.get().findViewById(R.id.ic_go_up_view).performClick();
        assertTrue(c.get().isFinishing());
        // Only the pause and resume make the settings screen show the new value of 34.
        settings.pause().resume();
        assertEquals("34\u2103", ((TextView) settings.get().findViewById(R.id.heat_thresholds)).getText().toString());
    }

    @Test
    public void aboutShowsVersionCopyrightAndFeedbackAndLicenseLoadsTheEula() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is the versionName from the package manager, not a literal.
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.version)).getText().toString());
        String copyright = ((TextView) about.findViewById(R.id.copyright)).getText().toString();
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
                && copyright.contains(ctx.getString(R.string.app_name)));
        assertEquals("442", ((TextView) about.findViewById(R.id.build)).getText().toString());
        about.findViewById(R.id.feedback).performClick();
        // The feedback row starts an intent with a mailto URI.
        assertEquals("mailto", next(about).getData().getScheme());

        License license = Robolectric.buildActivity(License.class).setup().get();
        WebView web = license.findViewById(R.id.license_webview);
        // The License screen loads its EULA page into the WebView.
        assertEquals("https://www.vendor.example/eula.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void whiteListAddConfirmAddsCheckedAndRemovesUncheckedApps() {
        String pkg = "com.example.notes";
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // One user app with a launcher activity gives the picker exactly one row.
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);

        ReflectionHelpers.setStaticField(AppSettings.class, "whiteListPrefs", null); // one Application per process on a phone
        // This is the raw file behind the white list, read directly so that no cache can hide what
        // was written.
        android.content.SharedPreferences white = ctx.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        WhiteListAdd add = Robolectric.buildActivity(WhiteListAdd.class).setup().get();
        // The single app starts checked, so the button reads "Add (1)", and confirming writes it
        // to the white list and closes the screen.
        assertEquals("Add (1)", ((TextView) add.findViewById(R.id.add_count)).getText().toString());
        add.findViewById(R.id.add_confirm).performClick();
        assertTrue(white.contains(pkg));
        assertTrue(add.isFinishing());

        add = Robolectric.buildActivity(WhiteListAdd.class).setup().get();
        ListView list = add.findViewById(R.id.white_list_view);
        // getView with a null convertView makes a new row for position 0, and clicking its check
        // box unchecks the app.
        list.getAdapter().getView(0, null, list).findViewById(R.id.white_item_check).performClick();
        assertEquals("Add (0)", ((TextView) add.findViewById(R.id.add_count)).getText().toString());
        add.findViewById(R.id.add_confirm).performClick();
        // Confirming with the app unchecked removes it from the white list again.
        assertFalse(white.contains(pkg));
    }

    private void remoteConfig(int version, int showTimes) {
        // The store's singleton is dropped so the next read picks up this remote_config file. The
        // file holds the update URL, the offered version and how often to show the dialog.
        ReflectionHelpers.setStaticField(storage.PreferenceStore.class, "instance", null); // one Application per process on a phone
        ctx.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("apk_url", "https://update.example/app.apk")
                .putInt("apk_version", version).putInt("apk_show_times", showTimes).commit();
    }

    /**
     * Starts MainActivity and pops started activities until one is the update dialog. It returns
     * null if none was started.
     */
    private Intent startMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent i;
        while ((i = next(ctx)) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UpdateDialog_.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void theStartShowsTheUpdateDialogAsOftenAsTheRemoteConfigSays() {
        // Version 709 is not newer, so no dialog is started.
        remoteConfig(709, 1);
        assertNull("not newer than 709", startMain());
        remoteConfig(800, 1);
        Intent open = startMain();
        ActivityController<UpdateDialog_> c = Robolectric.buildActivity(UpdateDialog_.class, open).setup();
        // Download queues exactly one DownloadManager request and closes the dialog.
        c.get().findViewById(R.id.download).performClick();
        android.app.DownloadManager dm = ctx.getSystemService(android.app.DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(c.get().isFinishing());
        ctx.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a tap on the download's notification opens the downloads",
                android.app.DownloadManager.ACTION_VIEW_DOWNLOADS, next(ctx).getAction());
        // The id of the first download row goes into the completion broadcast.
        android.database.Cursor download = dm.query(new android.app.DownloadManager.Query());
        download.moveToFirst();
        ctx.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
                android.app.DownloadManager.EXTRA_DOWNLOAD_ID, download.getLong(download.getColumnIndex(android.app.DownloadManager.COLUMN_ID))));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("a file not signed like this app is not installed", next(ctx));
        // A second dialog built from the same intent may queue a second request once the first
        // download has finished.
        Robolectric.buildActivity(UpdateDialog_.class, open).setup().get().findViewById(R.id.download).performClick();
        assertEquals("the finished download lets a new one start", 2, shadowOf(dm).getRequestCount());
        // A show count of 1 allows a single showing, so later starts open no dialog.
        assertNull("shown its one time", startMain());
        assertNull("version used up", startMain());
    }

    @Test
    public void aForcedUpdateHidesLaterAndBlocksBack() {
        // A show count of -1 marks a forced update: the Later button is hidden and back does not
        // close the dialog.
        remoteConfig(800, -1);
        UpdateDialog_ d = Robolectric.buildActivity(UpdateDialog_.class, startMain()).setup().get();
        assertEquals(android.view.View.INVISIBLE, d.findViewById(R.id.next).getVisibility());
        d.onBackPressed();
        assertFalse(d.isFinishing());
    }

    @Test
    public void withoutInstallPermissionTheCompatScreenAsksThenInstalls() {
        Uri apk = Uri.parse("content://com.jallaren.aotkiller.provider/cache/1.apk");
        Intent open = OInstallActivityCompact_.intentBuilder(ctx).setInstallUri(apk).get();
        ActivityController<OInstallActivityCompact_> c = Robolectric.buildActivity(OInstallActivityCompact_.class, open).setup();
        // Without install permission, the screen first asks for MANAGE_UNKNOWN_APP_SOURCES for
        // this app's own package, for a result.
        Intent ask = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        assertEquals("package:com.jallaren.aotkiller", ask.getDataString());
        // After an OK result, the screen opens the same APK URI with ACTION_VIEW and finishes.
        shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, null);
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk, install.getData());
        assertTrue(c.get().isFinishing());
    }
}
