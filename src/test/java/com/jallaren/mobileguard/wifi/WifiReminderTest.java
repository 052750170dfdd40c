/*
 * Checks the Wi-Fi reminder by faking connections to named networks through
 * NETWORK_STATE_CHANGED_ACTION broadcasts. Each connection also sets the WifiManager connection
 * info, and the main looper is then run. The reminder must appear only once per network. Without
 * the overlay permission it must become a full-screen notification. It must be suppressed for an
 * unknown network name, while one of the app's screens is open, or while the screen is off. The
 * set of started screens in NavBarHeight is shared by the whole JVM, so it is cleared before every
 * test.
 */
package com.jallaren.mobileguard.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.batterymode.AppBatteryUse;
import com.jallaren.mobileguard.module.detect.DetectActivity;
import com.jallaren.mobileguard.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.navbar.NavBarHeight;

@RunWith(RobolectricTestRunner.class)
public class WifiReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** None of the app's screens is open (earlier tests in this JVM may have left theirs in NavBarHeight). */
    @Before
    public void noScreenOfTheAppIsOpen() throws Exception {
        // The field is private to the NavBarHeight singleton and is reached by reflection so that
        // its contents can be cleared.
        Field started = NavBarHeight.class.getDeclaredField("startedActivityNames");
        started.setAccessible(true);
        ((Set<?>) started.get(NavBarHeight.INSTANCE)).clear();
    }

    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs in double quotes, so the name is wrapped in quotes here the way a
        // real device gives it.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // When ssid is null, the broadcast carries a null EXTRA_WIFI_INFO while the NetworkInfo
        // still says the connection is up.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_WIFI_INFO, ssid == null ? null : info));
        // idle() runs only the tasks that are already due, unlike the 4 s idleFor used for the
        // screen broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewNetworkOpensTheReminderOnceAndItsCheckLeadsToTheWifiCheck() {
        ShadowSettings.setCanDrawOverlays(true);
        connectTo("HomeNet");
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiActivity.class.getName(), reminder.getComponent().getClassName());
        connectTo("HomeNet");
        assertNull("shown once in 7 days per network", shadowOf(app).getNextStartedActivity());

        // The intent that was started is used to build the activity, so the screen sees the same
        // extras the reminder got.
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class, reminder).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.wifi_name)).getText().toString().contains("HomeNet"));
        activity.findViewById(R.id.detect).performClick();
        Set<String> opened = new HashSet<>();
        // The check button starts two activities in an order that is not fixed, so they are
        // compared as a set.
        for (int i = 0; i < 2; i++) opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), DetectActivity.class.getName())), opened);
        // After the click the reminder also closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionTheReminderIsAFullScreenNotification() {
        ShadowSettings.setCanDrawOverlays(false);
        connectTo("Cafe");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The id 1000101 is the same one the uninstall reminder test reads.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000101);
        Intent opens = shadowOf(shown.fullScreenIntent).getSavedIntent();
        assertEquals(WifiActivity.class.getName(), opens.getComponent().getClassName());
        // Without the overlay, the network name reaches the screen through the "wifiName" extra of
        // the full-screen intent.
        assertEquals("Cafe", opens.getStringExtra("wifiName"));
    }

    /**
     * Sends a screen broadcast such as SCREEN_ON or SCREEN_OFF and gives delayed handlers 4 s of
     * looper time.
     */
    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void noReminderForAnUnknownNetworkWhileAScreenOfTheAppIsOpenOrWhileTheScreenIsOff() {
        ShadowSettings.setCanDrawOverlays(true);
        // "<unknown ssid>" is the name Android reports when the SSID cannot be read, so it is
        // treated like a missing name.
        connectTo("<unknown ssid>");
        connectTo(null);   // a broadcast without Wi-Fi info
        assertNull(shadowOf(app).getNextStartedActivity());

        // AppBatteryUse is opened with an empty "appPowerInfoList" so that it can be set up. While
        // it stays started, one of the app's screens counts as open.
        ActivityController<AppBatteryUse> open = Robolectric.buildActivity(AppBatteryUse.class,
                new Intent(app, AppBatteryUse.class).putParcelableArrayListExtra("appPowerInfoList", new ArrayList<>())).setup();
        connectTo("Office");
        assertNull("a screen of the app is open", shadowOf(app).getNextStartedActivity());
        // The screen is closed before the screen-off checks, so that from here on only the screen
        // state can block the reminder.
        open.pause().stop().destroy();

        screen(Intent.ACTION_SCREEN_OFF);
        // The finally block turns the screen back on even if an assertion fails, so the last
        // connect below runs with the screen on.
        try {
            connectTo("Office");
            // The 4 s of looper time between the two connects lets any delayed handling of the
            // first one run before the second one arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            connectTo("Office");
            assertNull("the screen is off, also after a Wi-Fi broadcast", shadowOf(app).getNextStartedActivity());
            // A WifiActivity that is built while the screen is off stands for a reminder that was
            // started just before the screen went off.
            ActivityController<WifiActivity> late = Robolectric.buildActivity(WifiActivity.class,
                    new Intent(app, WifiActivity.class).putExtra("wifiName", "Office")).setup();
            assertTrue("a reminder arriving after the screen went off closes", late.get().isFinishing());
            late.pause().stop().destroy();
        } finally {
            screen(Intent.ACTION_SCREEN_ON);
        }
        // No reminder was shown for "Office" before this point, so it must now open once the
        // screen is on again.
        connectTo("Office");
        assertEquals(WifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReminderWithoutANetworkNameClosesAtOnce() {
        // The intent has no "wifiName" extra, and the screen finishes during setup.
        ActivityController<WifiActivity> reminder = Robolectric.buildActivity(WifiActivity.class, new Intent(app, WifiActivity.class)).setup();
        assertTrue(reminder.get().isFinishing());
        reminder.pause().stop().destroy();
    }
}
