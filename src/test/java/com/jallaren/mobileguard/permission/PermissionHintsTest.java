/*
 * Checks the permission hint screens and the device-admin receiver. Each confirm listener opens a
 * system settings page and then a hint activity on top of it. Each hint closes after a fixed time:
 * five seconds for the overlay and usage-access hints, and ten seconds for the SD card tip. The
 * receiver test sends the admin enabled and disabled broadcasts and looks for matching text in the
 * EventTracker log.
 */
package com.jallaren.mobileguard.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.DeviceReceiver;
import com.jallaren.mobileguard.permission.overlay.OverlayHintConfirmListener;
import com.jallaren.mobileguard.permission.overlay.OverlayPermissionHintActivity;
import com.jallaren.mobileguard.permission.overlay.SDCardTipActivity;
import com.jallaren.mobileguard.permission.usagestats.UsageStatsHintConfirmListener;
import com.jallaren.mobileguard.permission.usagestats.UsageStatsPermissionHintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The permission-hint panels over the system settings, and the device-admin receiver. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHintsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * The looper is first idled to 100 ms short of the timeout, where the hint must still be open,
     * and then for the last 100 ms, after which it must be finishing. For 5 seconds that means
     * idling 4,900 ms and then 100 ms, so the close time is fixed to within that 100 ms window.
     */
    private static void closesAfter(Activity hint, long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).minusMillis(100));
        assertFalse(hint.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hint.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachConfirmOpensTheSettingsWithAHintThatClosesAfterItsTime() {
        // Each row holds a confirm listener, the settings action it must start and the hint
        // activity it must show over that page.
        Object[][] hints = {
                {OverlayHintConfirmListener.INSTANCE, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, OverlayPermissionHintActivity.class},
                {UsageStatsHintConfirmListener.INSTANCE, Settings.ACTION_USAGE_ACCESS_SETTINGS, UsageStatsPermissionHintActivity.class},
        };
        for (Object[] h : hints) {
            // A plain Activity stands in for the caller, because the listeners only need an
            // Activity to start intents from.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ((kotlin.jvm.functions.Function1<Activity, ?>) h[0]).invoke(from);
            Intent open = shadowOf(from).getNextStartedActivity(); // the last started, on top
            // The second call returns the settings intent, which was started before the hint.
            assertEquals(h[1], shadowOf(from).getNextStartedActivity().getAction());
            assertEquals(((Class<?>) h[2]).getName(), open.getComponent().getClassName());
            // The hint is built from the very intent the listener started, so any extras it
            // carries reach the hint.
            Activity hint = Robolectric.buildActivity((Class<? extends Activity>) h[2], open).setup().get();
            TextView text = hint.findViewById(R.id.text);
            // Index 0 of getCompoundDrawables is the left drawable. The hint must put the app icon
            // beside its text.
            assertNotNull("app icon", text.getCompoundDrawables()[0]);
            closesAfter(hint, 5);
        }
        Activity tip = Robolectric.buildActivity(SDCardTipActivity.class, new Intent(ctx, SDCardTipActivity.class)).setup().get();
        closesAfter(tip, 10);
    }

    @Test
    public void deviceAdminEnableAndDisableAreRecorded() {
        // Each pair holds an admin broadcast action and the text that must then appear in an
        // EventTracker log message.
        for (String[] c : new String[][]{{DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED, "DeviceAdminEnable_aa007_5.7.80"},
                {DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED, "DeviceAdminDisable_aa007_5.7.80"}}) {
            // setClass makes the broadcast explicit, so it reaches DeviceReceiver without a
            // registered filter.
            ctx.sendBroadcast(new Intent(c[0]).setClass(ctx, DeviceReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
                // A match anywhere in the message is enough, and any one of the tag's log items
                // can supply it.
                logged |= item.msg.contains(c[1]);
            }
            assertTrue(c[1], logged);
        }
    }
}
