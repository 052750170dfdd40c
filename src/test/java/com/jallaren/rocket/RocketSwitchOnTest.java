/*
 * Checks under Robolectric that app startup saves the self-kill caller mode and registers the
 * Application as RocketManager's listener, and that setting up MainActivity then stops
 * RocketManService without starting it. The reflective reset has to run before the Application is
 * created, and the service queues are read only after the activity is set up.
 */
package com.jallaren.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.rocket.data.enums.CallerKillType;
import com.jallaren.rocket.service.RocketManService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.rocket.RocketManager;

@RunWith(RobolectricTestRunner.class)
public class RocketSwitchOnTest {

    /** RocketManager keeps the context of its first caller for the process: let this test's Application be that caller. */
    @BeforeClass
    public static void forgetEarlierApplications() throws Exception {
        // Setting the static field to null by reflection makes the next getInstance build a new
        // manager; if the field is renamed, NoSuchFieldException fails the whole class.
        java.lang.reflect.Field instance = RocketManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The Application kills for the rocket itself; MainActivity's GDPR hand-off reapplies the mode, which on O+ only stops the service. */
    @Test
    public void theApplicationSwitchesTheRocketOnAndMainActivityReappliesItsMode() {
        MobileGuardApplication app = (MobileGuardApplication) RuntimeEnvironment.getApplication();
        // The default -1 comes back only when the key was never written, so a missing value fails
        // the check.
        assertEquals(CallerKillType.SELF_KILL.getCode(), PreferenceManager.getDefaultSharedPreferences(app).getInt("CALLER_KILL_TYPE", -1));
        assertSame(app, RocketManager.getInstance(app).getListener());

        // setup() runs create, start, postCreate, resume and visible, so service calls made during
        // the activity's startup are recorded.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ComponentName> stopped = new ArrayList<>();
        List<ComponentName> started = new ArrayList<>();
        // Each call removes one intent, and the queues hold everything since the Application
        // started, so the assertFalse also covers the Application's own startup.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent());
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent());
        ComponentName rocket = new ComponentName(app, RocketManService.class);
        assertTrue(stopped.contains(rocket));
        assertFalse(started.contains(rocket));
    }
}
