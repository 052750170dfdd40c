/*
 * Drives the app from its launcher entry. The launch intent must name SplashScreen, building
 * SplashScreen must start MainActivity, and MainActivity is then built with the intent that was
 * started. One test checks what the Application has set up by then and renders the main window to
 * a PNG. The other clicks each main-screen entry and checks which activity it starts. Both tests
 * go through startFromLauncher, so a change to the launch path fails both.
 */
package com.jallaren.mobileguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.batterymode.BatteryModeActivity;
import com.jallaren.mobileguard.cooling.AnalyseActivity;
import com.jallaren.mobileguard.junkclean.JunkClean2Activity;
import com.jallaren.mobileguard.module.boost.BoostScanAnimatorActivity;
import com.jallaren.mobileguard.module.detect.DetectActivity;
import com.jallaren.mobileguard.optimization.OptimizationActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.ui.SettingActivity_;
import com.jallaren.mobileguard.ui.SplashScreen;
import com.jallaren.mobileguard.wifi.WifiStateChangeMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a phone would: the manifest's Application, the launcher activity, and on to
 * MainActivity, whose screen it draws to target/screens/MainActivity.png (the README's start
 * command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Builds MainActivity with the exact intent SplashScreen started, so any extras or data the
     * splash adds reach it. Fails if the launcher entry or the splash's next screen changes.
     */
    private MainActivity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // setup() takes the splash through create, start, resume and visible. If the splash has
        // started nothing by then, getNextStartedActivity returns null and the next assertion
        // throws.
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void theLauncherLeadsToMainActivityAfterTheApplicationsSetup() throws Exception {
        // The cast fails unless the manifest's Application class is MobileGuardApplication.
        MobileGuardApplication app = (MobileGuardApplication) RuntimeEnvironment.getApplication();
        MainActivity main = startFromLauncher();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channels are looked up by their string ids, which must match the ids the Application
        // creates.
        assertNotNull(notifications.getNotificationChannel("notification"));
        assertNotNull(notifications.getNotificationChannel("recharge"));
        assertNotNull(app.batteryModeController);
        boolean wifiMonitor = false;
        // Scans the receivers registered at runtime. The |= keeps the flag true once any one of
        // them matches.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            wifiMonitor |= w.getBroadcastReceiver() instanceof WifiStateChangeMonitor;
        }
        assertTrue("Wi-Fi monitor registered", wifiMonitor);

        View root = main.getWindow().getDecorView();
        // The frame is a fixed 480×800. The view tree must be measured with EXACTLY specs and laid
        // out to the same size before draw(); otherwise the views have no size and the bitmap
        // stays blank.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the directory the test runs in. mkdirs()
        // creates target/screens on a fresh checkout.
        File png = new File("target/screens/MainActivity.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality argument, but compress() still requires one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @Test
    public void eachEntryOfMainActivityOpensItsScreen() {
        MainActivity main = startFromLauncher();
        // Each row pairs a clickable view id on the main screen with the activity class that view
        // must start.
        Object[][] entries = {
                {R.id.main_cooler, AnalyseActivity.class},
                {R.id.main_boost, OptimizationActivity.class},
                {R.id.main_junk_clean, JunkClean2Activity.class},
                {R.id.main_wifi_detect, DetectActivity.class},
                {R.id.main_wifi_boost, BoostScanAnimatorActivity.class},
                {R.id.main_battery_mode, BatteryModeActivity.class},
                {R.id.main_settings, SettingActivity_.class},
        };
        for (Object[] entry : entries) {
            // The casts rely on each row holding an Integer id followed by a Class. performClick()
            // runs the click listener synchronously.
            main.findViewById((Integer) entry[0]).performClick();
            // Reading the next started activity also removes it from the queue. A click that
            // starts nothing gives null and fails here. A click that starts two activities leaves
            // the second for the next row.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }
}
