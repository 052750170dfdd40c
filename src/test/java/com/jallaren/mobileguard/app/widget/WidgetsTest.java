/*
 * Exercises the two widget providers by sending them broadcasts, and reads back what they publish
 * through two custom shadows. Launcher keeps the last RemoteViews for each provider class name.
 * Sim passes the per-subscription data switch to Robolectric's telephony state. A tap is sent as a
 * CATEGORY_ALTERNATIVE broadcast whose data is "custom:" plus a button number, and the test checks
 * the activity, toast or setting that results. AppUtils.totalMemory is a static that one test
 * overwrites, so every test captures it and restores it afterwards.
 */
package com.jallaren.mobileguard.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.batterymode.BatteryModeActivity;
import com.jallaren.mobileguard.notification.NotifyDelegateActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The two home-screen widgets: the update broadcast, the taps and the brightness stepper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetsTest.Launcher.class, WidgetsTest.Sim.class})
public class WidgetsTest {
    /** The home screen's side of updateAppWidget(provider, views), which Robolectric doesn't keep. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Static and shared by both providers. It is keyed by provider class name, so the two
         * widgets do not overwrite each other's views.
         */
        static final Map<String, RemoteViews> shown = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Only the latest views per provider are kept; each update replaces the previous one.
            shown.put(provider.getClassName(), views);
        }
    }

    /** The phone's telephony service, which switches mobile data when the widget asks. */
    @Implements(TelephonyManager.class)
    public static class Sim extends ShadowTelephonyManager {
        @Implementation
        protected void setDataEnabled(int subId, boolean on) {
            // Ignores the subscription id and sets the shadow's single data-enabled flag.
            setDataEnabled(on);
        }
    }

    private final Application ctx = RuntimeEnvironment.getApplication();

    // Inflates the provider's last RemoteViews into a throwaway parent and returns one TextView's
    // text. Throws a NullPointerException if that provider has published nothing.
    private String text(String provider, int id) {
        View v = Launcher.shown.get(provider).apply(ctx, new FrameLayout(ctx));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // JUnit creates a new instance for each test, so this captures the value before any test
    // changes it, and the after-method puts it back.
    private final long phoneRam = AppUtils.totalMemory;

    @After
    public void restoreRam() {
        AppUtils.totalMemory = phoneRam;
    }

    @Test
    public void theUpdateBroadcastShowsTitleAndMemoryOnBothWidgets() {
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        // 4096 << 20 is 4 GiB in bytes and 1024 << 20 is 1 GiB available. That leaves 3 GiB of 4
        // in use, which is 75%. The total is also written to AppUtils.totalMemory.
        ram.totalMem = AppUtils.totalMemory = 4096L << 20;
        ram.availMem = 1024L << 20;
        shadowOf(ctx.getSystemService(ActivityManager.class)).setMemoryInfo(ram);
        // Each provider gets the update in turn, and both widgets are checked every round. An
        // update sent to either provider must therefore refresh both widgets.
        for (Class<?> provider : new Class<?>[]{SettingsAppWidgetProvider.WidgetMine.class, SettingsAppWidgetProvider.class}) {
            // Cleared each round, so the views read below come from this round's broadcast.
            Launcher.shown.clear();
            ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(ctx, provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
            // Idling delivers the broadcast and runs the provider's update before the views are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ctx.getString(R.string.app_name), text(SettingsAppWidgetProvider.class.getName(), R.id.widget_title));
            assertEquals("75%", text(SettingsAppWidgetProvider.class.getName(), R.id.memory_percent));
            assertEquals("75%", text(SettingsAppWidgetProvider.WidgetMine.class.getName(), R.id.memory_percent));
        }
    }

    // Sends one button tap to the main provider and returns the activity it started, or null if it
    // started none.
    private Intent tap(int action) {
        ctx.sendBroadcast(new Intent().setClass(ctx, SettingsAppWidgetProvider.class)
                .addCategory(Intent.CATEGORY_ALTERNATIVE).setData(Uri.parse("custom:" + action)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ctx).getNextStartedActivity();
    }

    @Test
    public void eachTapOpensItsScreenAndOnFirstRunTheBatteryView() {
        // On first run, button 1 opens MainActivity with the battery-view data rather than the
        // brightness dialog.
        Intent first = tap(1);
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("data://nqbooster?batteryView=true", first.getDataString());
        // recreate() destroys MainActivity and rebuilds it with the same intent. Exactly one
        // BatteryModeActivity start may result, so the battery-view request must not repeat after
        // the rebuild.
        Robolectric.buildActivity(MainActivity.class, first).setup().recreate();   // opened, then rotated
        assertEquals(BatteryModeActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
        assertNull("a rotation doesn't reopen Battery modes", shadowOf(ctx).getNextStartedActivity());

        // Opening MainActivity ended first run, so the same button now opens BrightnessDialog.
        assertEquals(BrightnessDialog.class.getName(), tap(1).getComponent().getClassName());
        Intent boost = tap(5);
        assertEquals(NotifyDelegateActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("action_boost", boost.getAction());
        assertEquals("data://nqbooster?batteryView=true", tap(6).getDataString());
    }

    @Test
    public void theDataButtonSwitchesMobileDataAndItsToastNamesTheNewState() {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        TelephonyManager sim = ctx.getSystemService(TelephonyManager.class);
        // Maps the default data subscription to this manager, so the widget's per-subscription
        // lookup reaches the Sim shadow.
        shadowOf(sim).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), sim);
        // Data starts on, so the first tap must turn it off.
        shadowOf(sim).setDataEnabled(true);
        // A phone answers System's airplane_mode_on from Global; Robolectric keeps only what is put.
        Settings.System.putString(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, "0");
        // This test never opens MainActivity, so the first-run flag is cleared by hand.
        AppSettings.setFirstRun(ctx, false);   // as MainActivity does once opened
        tap(2);
        assertFalse(cm.getMobileDataEnabled());
        // The toast names the new state: data_off after switching off.
        assertEquals(ctx.getString(R.string.data_off), ShadowToast.getTextOfLatestToast());

        // The system's broadcast once data has gone off ends the toggle's transition.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(ctx, SettingsAppWidgetProvider.class));
        // The second tap must switch data back on and show data_on. This depends on the
        // connectivity broadcast above having ended the transition.
        tap(2);
        assertTrue(cm.getMobileDataEnabled());
        assertEquals(ctx.getString(R.string.data_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBrightnessDialogStepsAutoTo30To142To255ToAuto() throws Exception {
        android.content.ContentResolver cr = ctx.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Starting from automatic mode, each opening of the dialog sets manual mode and the next
        // level: 30, then 142, then 255. A fourth opening goes back to automatic.
        int[] steps = {30, 142, 255};
        for (int level : steps) {
            // Each setup() builds a new dialog, so the next step must come from the stored
            // settings, not from a previous dialog's fields.
            Robolectric.buildActivity(BrightnessDialog.class).setup();
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(level, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        }
        BrightnessDialog last = Robolectric.buildActivity(BrightnessDialog.class).setup().get();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Waits a real 500 ms of wall time, not looper time, before checking that the last dialog
        // is finishing.
        Thread.sleep(500);
        assertTrue("closes itself after 100 ms", last.isFinishing());
    }
}
