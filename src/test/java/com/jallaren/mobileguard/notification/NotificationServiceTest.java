/*
 * Tests NotificationService's resident notification. Battery state goes out as sticky
 * ACTION_BATTERY_CHANGED broadcasts, and the service is started with action_start_notification.
 * The notification it posts with id 1 has its RemoteViews inflated, so the test can read texts and
 * click buttons. Each screen button goes through NotifyDelegateActivity, which opens the target,
 * in some cases after MainActivity. The Wi-Fi button instead sends a service intent with
 * action_wifi_control. With the recharge setting on, a full battery posts notification id 2 once
 * per charge.
 */
package com.jallaren.mobileguard.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.cooling.AnalyseActivity;
import com.jallaren.mobileguard.module.detect.DetectActivity;
import com.jallaren.mobileguard.optimization.OptimizationActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private void battery(int level, int status, int tenthsOfDegree) {
        // The scale is 100, so the level is a percentage; idling the main looper delivers the
        // broadcast to receivers before the helper returns.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View startToolbar() {
        // A battery state is broadcast before the service starts so it has a sticky state to read.
        // The second broadcast, 412 tenths (41.2 degrees), is then shown as "41℃".
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        Intent start = new Intent(app, NotificationService.class).setAction("action_start_notification");
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 412);
        Notification toolbar = shadowOf(notifications).getNotification(1);
        // apply() inflates the RemoteViews into real views whose click intents can be fired.
        return toolbar.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void theResidentNotificationShowsTheBatteryTemperature() {
        View views = startToolbar();
        assertEquals("41\u2103", ((TextView) views.findViewById(R.id.cpu_text)).getText().toString());
        assertEquals(app.getString(R.string.notification_activity_boost_button),
                ((TextView) views.findViewById(R.id.boost_button)).getText().toString());
    }

    @Test
    public void eachActionOfTheNotificationOpensItsScreen() {
        View views = startToolbar();
        // Each row pairs a button id with the screen that should end up open.
        Object[][] actions = {
                {R.id.tv_temperature_monitor, SplashScreen.class},
                {R.id.boost_button, OptimizationActivity.class},
                {R.id.wifi_detect, DetectActivity.class},
                {R.id.cool_down, AnalyseActivity.class},
        };
        for (Object[] action : actions) {
            views.findViewById((Integer) action[0]).performClick();
            Intent delegate = shadowOf(app).getNextStartedActivity();
            assertEquals(NotifyDelegateActivity.class.getName(), delegate.getComponent().getClassName());
            NotifyDelegateActivity activity = Robolectric.buildActivity(NotifyDelegateActivity.class, delegate).setup().get();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // When the delegate opens MainActivity first, the next started intent is the target.
            if (opened.getComponent().getClassName().equals(MainActivity.class.getName())) {
                opened = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(((Class<?>) action[1]).getName(), opened.getComponent().getClassName());
        }
        WifiManager wifi = app.getSystemService(WifiManager.class);
        boolean wasOn = wifi.isWifiEnabled();
        views.findViewById(R.id.tv_wifi).performClick();
        Intent control = shadowOf(app).getNextStartedService();
        while (!"action_wifi_control".equals(control.getAction())) control = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationService.class, control).create().startCommand(0, 2);
        // Handling the control request toggles the Wi-Fi state.
        assertNotEquals(wasOn, wifi.isWifiEnabled());
        assertNull("the toolbar stays one notification", shadowOf(notifications).getNotification(4));
    }

    @Test
    public void aFullBatteryPostsTheRechargeCompleteNotification() {
        // The recharge-complete notification only applies with this setting on.
        AppSettings.setWhenRechargeComplete(app, true);
        startToolbar();
        // The battery moves from 99% charging to 100% full, which posts notification id 2.
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 300);
        Notification full = shadowOf(notifications).getNotification(2);
        assertEquals(app.getString(R.string.recharge_completed), full.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the notification is cancelled, another full broadcast with only the temperature
        // changed must not post it again.
        notifications.cancel(2);
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 310);
        assertNull("once per charge", shadowOf(notifications).getNotification(2));
    }
}
