/*
 * Tests the high-temperature warning flow under Robolectric. A sticky battery broadcast feeds
 * HighTemperatureService's job, which either opens the warning popup or stays quiet, and the
 * popup's button leads on to the cooling result. check() sends the battery state, runs the
 * service's job, and returns whatever screen the application started. Tests that call check first
 * run noWarningYet(), because the last warning time, today's show count and the navbar helper's
 * set of started screens are static state that survives from earlier tests. The install and run
 * helpers from CoolerTest fake installed and running apps.
 */
package com.jallaren.mobileguard.hightemperature;

import static com.jallaren.mobileguard.cooling.CoolerTest.install;
import static com.jallaren.mobileguard.cooling.CoolerTest.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.cooling.AnalyseActivity;
import com.jallaren.mobileguard.cooling.CoolingAnimationActivity;
import com.jallaren.mobileguard.service.HighTemperatureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import app.navbar.NavBarHeight;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class HighTemperatureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** startActivities opens MainActivity under the screen asked for: this finds the latter. */
    private static Intent started(android.app.Activity a, Class<?> screen) {
        // Each call pops one intent from the activity's started queue, so intents before the match
        // are consumed; null comes back once the queue is empty without a match.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** Clears state that outlives earlier tests (screens left started, the last warning) and sets defaults. */
    private void noWarningYet() throws Exception {
        // The private set on NavBarHeight.INSTANCE is reached by reflection and emptied, so names
        // recorded by earlier tests do not carry over.
        Field started = NavBarHeight.class.getDeclaredField("startedActivityNames");
        started.setAccessible(true);
        ((Collection<?>) started.get(NavBarHeight.INSTANCE)).clear();
        // No earlier warning, no shows today, a threshold of 35 and the reminder on give a state
        // in which a hot, discharging battery warns; the quiet test then changes one of these at a
        // time.
        AppSettings.setHighWarnTime(0L);
        AppSettings.setHighWarnShowTimesToday(0);
        AppSettings.setHeatThresholds(35);
        AppSettings.setTemperatureReminder(true);
    }

    /** Runs the service's job with the given battery and returns the screen it opened, if any. */
    private Intent check(int tenthsOfDegree, int status) throws Exception {
        // Temperature is in tenths of a degree, so 456 is 45.6 and 340 is 34.0, one on each side
        // of the threshold of 35.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("temperature", tenthsOfDegree).putExtra("status", status));
        HighTemperatureService service = Robolectric.setupService(HighTemperatureService.class);
        // onHandleWork is called directly by reflection instead of through the work queue, so the
        // job runs on the test thread and any screen it opens is already recorded when the next
        // line reads it.
        Method work = HighTemperatureService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
        // This is null when the job opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serviceWarnsAndPopupCools() throws Exception {
        noWarningYet();
        // Two fake running packages; the cooling result later reports exactly these two as closed.
        run(app, "com.example.a", "com.example.b");
        Intent popup = check(456, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(HighTemperatureActivity.class.getName(), popup.getComponent().getClassName());

        HighTemperatureActivity a = Robolectric.buildActivity(HighTemperatureActivity.class, popup).setup().get();
        // The popup shows the temperature carried in its intent: 456 tenths appears as "45.6".
        assertEquals("45.6", ((TextView) a.findViewById(R.id.num)).getText().toString());
        Thread.sleep(500); // the running-process count loads on a worker thread
        a.findViewById(R.id.high_temperature_btn).performClick();
        // The popup opens more than one screen, so started() skips ahead to the cooling screen.
        Intent cool = started(a, CoolingAnimationActivity.class);
        CoolingAnimationActivity c = Robolectric.buildActivity(CoolingAnimationActivity.class, cool).setup().get();
        assertEquals("2 apps that heat the phone were closed",
                ((TextView) c.findViewById(R.id.text_result_first)).getText().toString());
    }

    @Test
    public void hotAppPopupOpensAnalyse() {
        // One installed and running package, so the grid below lists exactly one app.
        install(app, "com.example.hotapp", false);
        run(app, "com.example.hotapp");
        HighTemperatureAppActivity a = Robolectric.buildActivity(HighTemperatureAppActivity.class).setup().get();
        assertEquals(1, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        a.findViewById(R.id.high_temperature_btn).performClick();
        assertNotNull(started(a, AnalyseActivity.class));
        // After opening the analysis screen, the popup finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceStaysQuietWhenChargingCoolOrWarnedRecently() throws Exception {
        noWarningYet();
        // Each check stays quiet for a single reason: first the charging status, then a reading of
        // 34.0, below the threshold of 35.
        assertNull(check(456, BatteryManager.BATTERY_STATUS_CHARGING));
        assertNull(check(340, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A warning 3 hours ago blocks a new one, while 5 hours ago does not, provided the daily
        // count allows it.
        AppSettings.setHighWarnTime(System.currentTimeMillis() - 3 * 3600_000L);
        assertNull(check(456, BatteryManager.BATTERY_STATUS_DISCHARGING));
        AppSettings.setHighWarnTime(System.currentTimeMillis() - 5 * 3600_000L);
        // This dates the show count to today, so the count set next is treated as today's.
        AppSettings.setHighWarnLastShowDay(com.jallaren.mobileguard.util.AppUtils.getTodayDate());
        AppSettings.setHighWarnShowTimesToday(2);
        assertNull(check(456, BatteryManager.BATTERY_STATUS_DISCHARGING));
        AppSettings.setHighWarnShowTimesToday(1);
        // A count of 2 shows today blocks the popup, and a count of 1 lets it open.
        assertNotNull(check(456, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }
}
