/*
 * Checks the charging lock screen. A screen-on broadcast while the phone is plugged in makes
 * CoreService start ScreenChargeService, and that service adds a LockView as an overlay window.
 * The tests deliver the service's start intents by hand, using a helper that skips starts for
 * other services. They cover the window type, the battery percent shown and removal by a slide.
 * They also check that no lock appears on battery or without overlay permission, and that repeated
 * screen-ons still leave only one lock.
 */
package com.jallaren.mobileguard.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops started-service intents until it reaches one for the given class, and discards the ones
     * it skips along the way.
     */
    private Intent nextServiceStart(Class<?> service) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
        } while (!next.getComponent().getClassName().equals(service.getName()));
        return next;
    }

    @Test
    public void pluggingInShowsTheLockScreenAndASlideRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // A USB_STATE broadcast that is both connected and configured must set usb_connected in
        // app_prefs.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true).putExtra("configured", true));
        // The sticky battery broadcast gives level 80 of scale 100, which the lock shows as "80%",
        // and USB as the plug type.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("usb_connected", false));

        // CoreService is created before the screen-on broadcast, because its reaction to that
        // broadcast is what starts ScreenChargeService.
        Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The start intent that CoreService queued is delivered by hand, with flags 0 and start id
        // 1.
        ScreenChargeService service = Robolectric.buildService(ScreenChargeService.class, nextServiceStart(ScreenChargeService.class))
                .create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        LockView lock = (LockView) shown.get(0);
        // Android 8 and later refuse the older system window types to apps
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) lock.getLayoutParams()).type);
        assertEquals("80%", ((TextView) lock.findViewById(R.id.lock_battery_percent)).getText().toString());

        // Laying out the lock gives it a 480 by 800 size, so the touch points fall inside the
        // view.
        lock.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Both events are at y 700. The finger goes down at x 20 and up at x 400 300 ms later, a
        // 380 px slide to the right.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 700, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 400, 700, 0));
        // The slide queues a new start for the service, and the test delivers it to make the
        // service remove the view.
        service.onStartCommand(nextServiceStart(ScreenChargeService.class), 0, 2);
        assertTrue(windows.getViews().isEmpty());
    }

    private void screenOnWhile(int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noLockScreenOnBatteryNorWithoutTheOverlayPermissionAndNeverTwo() {
        Robolectric.buildService(CoreService.class).create();
        // Empties the queue of started services, so the assertNull below only sees starts caused
        // by this screen-on.
        while (shadowOf(app).getNextStartedService() != null) { }
        // Plug type 0 means the phone is on battery, so the screen-on starts no service at all.
        screenOnWhile(0);
        assertNull(shadowOf(app).getNextStartedService());

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        ShadowSettings.setCanDrawOverlays(false);
        screenOnWhile(BatteryManager.BATTERY_PLUGGED_AC);
        // Without overlay permission the service is still started, but it adds no window.
        ScreenChargeService service = Robolectric.buildService(ScreenChargeService.class, nextServiceStart(ScreenChargeService.class))
                .create().startCommand(0, 1).get();
        assertTrue(windows.getViews().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Two screen-ons while charging, each delivered with a new start id (2 and 3), still leave
        // exactly one window.
        for (int i = 0; i < 2; i++) {
            screenOnWhile(BatteryManager.BATTERY_PLUGGED_AC);
            service.onStartCommand(nextServiceStart(ScreenChargeService.class), 0, 2 + i);
        }
        assertEquals(1, windows.getViews().size());
        // hideLockView is static. The view is gone only after the start it queues has been
        // delivered with start id 4.
        ScreenChargeService.hideLockView();
        service.onStartCommand(nextServiceStart(ScreenChargeService.class), 0, 4);
        assertTrue(windows.getViews().isEmpty());
    }
}
