/*
 * Tests the Wi-Fi boost flow. Apps that request INTERNET and have a running service are faked, and
 * BoostScanAnimatorActivity starts AsyncTaskService to load them into IgnoredAppLoader. The scan
 * then opens BoostActivity, which lists the apps and, on boost, kills the selected ones before
 * opening the result screen. A second test stores a boost time just before the scan and expects
 * the result to open straight away with a count of zero. freshSettings runs before each test so
 * AppSettings does not keep reaching an earlier test's preferences.
 */
package com.jallaren.mobileguard.module.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.AppInfo;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;
import com.jallaren.mobileguard.service.AsyncTaskService;

import app.prefs.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import eldatro.IgnoredAppLoader;

@RunWith(RobolectricTestRunner.class)
public class WifiBoostTest {

    /** AppSettings keeps the first test's preferences in a static field: bind it to this test's. */
    @Before
    public void freshSettings() throws Exception {
        // The field is static, so it is set with a null target; clearing it drops the preferences
        // held from an earlier test.
        Field prefs = AppSettings.class.getDeclaredField("settingsPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Installs pkg with the INTERNET permission and a label, and returns a running-service entry
     * whose process name is pkg, tying the service list to that package.
     */
    private static ActivityManager.RunningServiceInfo networkApp(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = pkg;
        return service;
    }

    @Test
    public void scanListsNetworkAppsAndBoostKillsTheSelectedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(networkApp(app, "com.example.chat", "Chat"));
        services.add(networkApp(app, "com.example.video", "Video"));
        // ActivityManager now reports exactly these two running services.
        shadowOf(am).setServices(services);

        // Only create() runs at first, so the service the scan requests can be run by hand before
        // the activity goes on.
        ActivityController<BoostScanAnimatorActivity> scan = Robolectric.buildActivity(BoostScanAnimatorActivity.class).create();
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(AsyncTaskService.class.getName(), load.getComponent().getClassName());
        // Robolectric only records started services, so the loader service is built and started
        // here explicitly.
        Robolectric.buildService(AsyncTaskService.class, load).create().startCommand(0, 1);
        List<AppInfo> loaded = IgnoredAppLoader.getInstance().getAppList();
        // Waits up to 5 s of real time until exactly two apps are loaded and the first has the
        // example prefix, meaning the two fakes are in.
        for (int i = 0; i < 50 && !(loaded.size() == 2 && loaded.get(0).getPackageName().startsWith("com.example.")); i++) {
            Thread.sleep(100); // the list loads on the service's and the executor's threads
        }
        // The rest of the lifecycle, plus 3.5 s of fake time, lets the scan animation finish and
        // start BoostActivity.
        scan.start().postCreate(null).resume().visible().windowFocusChanged(true);
        idle(3500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), next.getComponent().getClassName());

        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, next).setup().windowFocusChanged(true).get();
        assertEquals("2 apps are using your network",
                ((TextView) boost.findViewById(R.id.content_devices)).getText().toString());
        GridView grid = boost.findViewById(R.id.listview);
        // The loader's order decides which app sits at position 0, so it is read here to work out
        // which package should end up killed.
        String first = IgnoredAppLoader.getInstance().getAppList().get(0).getPackageName();
        // Measuring and laying out the grid at 480×800 creates the child views the click needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // deselect the first app
        boost.findViewById(R.id.boost_btn).performClick();
        idle(3000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("11", result.getStringExtra("type_value"));
        assertEquals(1, result.getIntExtra("key_data", 0));
        // The shadow records the package last passed to killBackgroundProcesses. For example, if
        // chat was deselected, video is killed, and key_data 1 counts that one app.
        String killed = shadowOf(am).getBackgroundPackage();
        assertEquals(first.equals("com.example.chat") ? "com.example.video" : "com.example.chat", killed);
    }

    @Test
    public void withinAMinuteOfTheLastBoostTheResultOpensWithoutAList() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the current time as the last boost.
        AppSettings.setLastBoostTimeNow(app); // the phone boost stores it too
        Robolectric.buildActivity(BoostScanAnimatorActivity.class).setup().windowFocusChanged(true);
        // After 4.5 s of fake time, the result opens with key_data 0, meaning no apps were
        // stopped.
        idle(4500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("type_value"));
        assertEquals(0, next.getIntExtra("key_data", -1));
    }
}
