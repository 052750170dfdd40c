package com.jallaren.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.CallerKillType;
import com.jallaren.rocket.service.RocketManService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rocket.RocketManager;

@RunWith(RobolectricTestRunner.class)
public class RocketSwitchOnTest {

    /** The Application kills for the rocket itself; MainActivity's GDPR hand-off reapplies the mode, which on O+ only stops the service. */
    @Test
    public void theApplicationSwitchesTheRocketOnAndMainActivityReappliesItsMode() {
        MobileGuardApplication app = (MobileGuardApplication) RuntimeEnvironment.getApplication();
        assertEquals(CallerKillType.SELF_KILL, SettingsPrefs.getCallerKillType(app));
        assertSame(app, RocketManager.getInstance(app).getListener());

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(RocketManService.class.getName(), stopped.getComponent().getClassName());
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNull(started.getComponent() != null && started.getComponent().getClassName().equals(RocketManService.class.getName()) ? started : null);
        }
    }
}
