/*
 * Tests the force-stop flow. LongLastCoolingActivity opens the Settings app-details page of a
 * checked app and waits for a result. Meanwhile, AccessibilityMonitorService is fed fake Settings
 * windows and must click the force-stop button and then the dialog's OK. When the Settings result
 * comes back, CoolingActivity follows and then starts a result screen. The show helper builds the
 * window's nodes, makes them the service's active window and delivers a window-state event.
 */
package com.jallaren.mobileguard.cooling;

import static com.jallaren.mobileguard.cooling.CoolerTest.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jallaren.mobileguard.service.AccessibilityMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KillEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly created service.
     */
    private final AccessibilityMonitorService service =
            Robolectric.buildService(AccessibilityMonitorService.class).create().get();

    /**
     * Shows a Settings window to the accessibility service: a label ending in "?" is a title, the
     * others are buttons. Text search is case-insensitive and by substring, as on a phone.
     */
    private List<AccessibilityNodeInfo> show(String... labels) {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        for (String label : labels) {
            AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
            n.setText(label);
            // Title nodes are TextViews and not clickable. Button nodes are clickable Buttons.
            // Every node is enabled.
            n.setClassName(label.endsWith("?") ? "android.widget.TextView" : "android.widget.Button");
            n.setClickable(!label.endsWith("?"));
            n.setEnabled(true);
            nodes.add(n);
        }
        // The root overrides text search to match by lower-cased substring. A search for the
        // force-stop text therefore also finds the dialog title that repeats it with a "?".
        AccessibilityNodeInfo root = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                List<AccessibilityNodeInfo> found = new ArrayList<>();
                for (AccessibilityNodeInfo n : nodes) {
                    if (n.getText().toString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) found.add(n);
                }
                return found;
            }
        };
        // The root reports the system Settings package, as a real app-details window does.
        root.setPackageName("com.android.settings");
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
        return nodes;
    }

    private static boolean clicked(AccessibilityNodeInfo n) {
        // A node counts as clicked once ACTION_CLICK appears among the actions its shadow
        // recorded.
        return shadowOf(n).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Test
    public void killFlowForceStopsThroughSettingsThenShowsResult() {
        install(app, "com.example.kill", false);
        ArrayList<com.jallaren.mobileguard.cooling.Application> apps = new ArrayList<>();
        apps.add(new com.jallaren.mobileguard.cooling.Application("com.example.kill"));
        // The activity receives the apps to stop as a serializable list under "checkedlist", with
        // "currentstate" set to 1.
        Intent i = new Intent(app, LongLastCoolingActivity.class).putExtra("checkedlist", apps).putExtra("currentstate", 1);
        LongLastCoolingActivity kill = Robolectric.buildActivity(LongLastCoolingActivity.class, i).setup().get();
        ShadowActivity.IntentForResult details = shadowOf(kill).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals("package:com.example.kill", details.intent.getDataString());
        // The details page is started for a result with request code 133 and the package URI of
        // the checked app.
        assertEquals(133, details.requestCode);

        List<AccessibilityNodeInfo> page = show("Beenden erzwingen", "Deinstallieren");
        assertTrue(clicked(page.get(0)));
        // On the details page only the force-stop button is clicked, never uninstall.
        assertFalse(clicked(page.get(1)));
        // The confirm dialog's title repeats the force-stop text; its button says OK.
        List<AccessibilityNodeInfo> dialog = show("Beenden erzwingen?", "Abbrechen", "OK");
        assertTrue(clicked(dialog.get(2)));
        assertFalse(clicked(dialog.get(1)));
        // The details page is shown again, as after the dialog closes. Nothing is asserted on it.
        show("Beenden erzwingen", "Deinstallieren");

        // Settings returns RESULT_CANCELED, and the flow still moves on to CoolingActivity after a
        // second of looper time.
        shadowOf(kill).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent cooling = shadowOf(kill).getNextStartedActivity();
        assertEquals(CoolingActivity.class.getName(), cooling.getComponent().getClassName());
        CoolingActivity done = Robolectric.buildActivity(CoolingActivity.class, cooling).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of looper time, CoolingActivity starts a screen whose "type_value"
        // extra is "26".
        assertEquals("26", shadowOf(done).getNextStartedActivity().getStringExtra("type_value"));
    }
}
