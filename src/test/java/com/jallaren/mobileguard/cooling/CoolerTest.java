/*
 * Robolectric tests that drive the cooler feature from end to end, and the app scan behind it. The
 * static helpers do three jobs: they install fake packages in the shadow package manager, list
 * them as running services in the shadow ActivityManager, and poll a condition while draining the
 * main looper. KillEngineTest and WhiteListTest reuse install and waitFor. The first test walks
 * the screens from main to analyse, CPU check, cooling animation and result, building each
 * activity from the intent the one before it started. The ignore list, scan time, phone state and
 * temperature unit persist between tests, so tests reset what they depend on.
 */
package com.jallaren.mobileguard.cooling;

import static app.settings.AppSettings.setHeatThresholds;
import static app.settings.AppSettings.setTemperatureUnit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.ActionThrottle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CoolerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app (system or not) with an icon and the Internet permission. */
    public static void install(Application app, String pkg, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.processName = pkg;
        pi.applicationInfo.nonLocalizedLabel = "Label " + pkg;
        // FLAG_SYSTEM marks the package as a system app, which the scan test expects the
        // running-app scan to drop.
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pi.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
    }

    /**
     * Replaces the shadow ActivityManager's running services with one service per argument; with
     * no arguments the list is emptied. The process name is the string as given, so "pkg:remote"
     * stands for a secondary process of pkg.
     */
    public static void run(Application app, String... pkgs) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        int pid = 1000;
        for (String pkg : pkgs) {
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            s.process = pkg;
            // The pid is pre-incremented from 1000, so the first service gets pid 1001 and uid
            // 11001, the second pid 1002 and uid 11002.
            s.pid = ++pid;
            s.uid = 10000 + pid;
            services.add(s);
        }
        shadowOf((ActivityManager) app.getSystemService("activity")).setServices(services);
    }

    /**
     * Checks the condition up to 100 times, sleeping 50 ms and draining the main looper between
     * checks, so it waits about 5 s at most. The final check fails the test if the condition never
     * became true. Draining the looper lets callbacks posted from background threads run.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void freshTapThrottle() {
        // The tap throttle is static: a stale time from an earlier test would swallow the first tap.
        ActionThrottle.isWithinInterval(0);
        // Runs the main looper's clock one second past the throttle reset, so the first tap in
        // each test comes a second after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void coolerFromMainToResultAndBack() throws Exception {
        install(app, "com.example.hot1", false);
        install(app, "com.example.hot2", false);
        run(app, "com.example.hot1", "com.example.hot2");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The battery temperature extra is in tenths of a degree Celsius, so 450 is 45.0 °C. A
        // discharging status matters to the analysis, as the last test shows.
        battery.putExtra("temperature", 450);
        battery.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_cooler).performClick();
        Intent analyse = shadowOf(main).getNextStartedActivity();
        assertEquals(AnalyseActivity.class.getName(), analyse.getComponent().getClassName());

        AnalyseActivity a = Robolectric.buildActivity(AnalyseActivity.class, analyse).setup().get();
        // Sleeps in real time and then drains the looper, giving the analysis close to five
        // seconds of wall-clock time before its next started activity is read.
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckCpuActivity.class.getName(), check.getComponent().getClassName());

        CheckCpuActivity c = Robolectric.buildActivity(CheckCpuActivity.class, check).setup().get();
        ListView list = c.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Both running user apps are listed, and the summary counts them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 apps are heating the CPU",
                ((TextView) c.findViewById(R.id.cooling_result_summary)).getText().toString());
        NqApplication first = (NqApplication) list.getAdapter().getItem(0);
        // Tapping a row adds that app to the ignore list asynchronously. The test waits for the
        // write, then expects the count in the summary to drop from 2 to 1.
        list.getChildAt(0).performClick();
        waitFor(() -> AppSettings.isInIgnoreList(first.packageName));
        assertEquals("1 apps are heating the CPU",
                ((TextView) c.findViewById(R.id.cooling_result_summary)).getText().toString());

        c.findViewById(R.id.action_button).performClick();
        // The next activity starts only after the action button's delay, so three seconds of
        // looper time are run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent cool = shadowOf(c).getNextStartedActivity();
        assertEquals(CoolingAnimationActivity.class.getName(), cool.getComponent().getClassName());
        // Only the app left checked is passed on, so listsize is 1.
        assertEquals(1, cool.getIntExtra("listsize", 0));
        String checked = first.packageName.equals("com.example.hot1") ? "com.example.hot2" : "com.example.hot1";
        // The app that was not tapped is the one expected to be killed. The shadow ActivityManager
        // reports it as the last package passed to killBackgroundProcesses.
        waitFor(() -> checked.equals(shadowOf((ActivityManager) app.getSystemService("activity")).getBackgroundPackage()));

        CoolingAnimationActivity anim = Robolectric.buildActivity(CoolingAnimationActivity.class, cool).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("9", result.getStringExtra("type_value"));

        // A second animation built from the same intent is interrupted after 600 ms through the
        // back button, and the intent it starts is used to rebuild the main screen.
        CoolingAnimationActivity anim2 = Robolectric.buildActivity(CoolingAnimationActivity.class, cool).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        anim2.findViewById(R.id.layout_back).performClick();
        Intent back = shadowOf(anim2).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The main screen shows the temperature carried in the cooling intent, with the Celsius
        // sign U+2103.
        assertEquals("CPU temperature: " + cool.getStringExtra("temperature") + "\u2103",
                ((TextView) home.findViewById(R.id.main_temperature)).getText().toString());
        setTemperatureUnit(false);   // Fahrenheit, as Settings stores it
        TextView shown = Robolectric.buildActivity(MainActivity.class, back).setup().get().findViewById(R.id.main_temperature);
        // If the extra were "45", then 45 × 9 / 5 + 32 = 113, and the screen would read "CPU
        // temperature: 113.0" with the Fahrenheit sign. Locale.US keeps a dot as the decimal
        // separator.
        double fahrenheit = Double.parseDouble(cool.getStringExtra("temperature")) * 9 / 5 + 32;
        assertEquals(String.format(java.util.Locale.US, "CPU temperature: %.1f\u2109", fahrenheit), shown.getText().toString());
        // Celsius is restored because the unit setting outlives the test.
        setTemperatureUnit(true);
        home.findViewById(R.id.main_cooler).performClick();
        // Launching the cooler again from a main screen opened by back starts analysis without a
        // temperature extra.
        assertFalse(shadowOf(home).getNextStartedActivity().hasExtra("temperature"));
    }

    @Test
    public void scanKeepsUserAppsOnlyAndRespectsIgnoreList() throws Exception {
        install(app, "com.example.user", false);
        install(app, "com.example.system", true);
        install(app, "com.example.ignored", false);
        // The ignored app runs only as a ":remote" process. The scan must still match that process
        // to its package and drop it, leaving only the user app.
        run(app, "com.example.user", "com.example.system", "com.example.ignored:remote");
        AppSettings.addIgnoreAppAsync("com.example.ignored", null);
        waitFor(() -> AppSettings.isInIgnoreList("com.example.ignored"));
        ArrayList<String> found = new ArrayList<>();
        for (NqApplication a : new TaskMgrImp().getRunningApps()) found.add(a.packageName);
        assertEquals(java.util.Collections.singletonList("com.example.user"), found);
    }

    @Test
    public void theScanCachesItsAppListAndTheCacheReadsItBack() throws Exception {
        install(app, "com.example.cached", false);
        AppSettings.saveAppsTimeAsync(0); // no scan in the last 3 minutes (the setting outlives a test)
        waitFor(() -> AppSettings.getAppsTime() == 0);
        // Runs the app loading after the scan time was reset to 0, then reads the cache entry
        // under "007" back with the same serializer to find the installed package.
        TaskMgrImp.loadCachedApps();
        List<String> cached = new ArrayList<>();
        for (Object a : (List<?>) CacheFactory.getInstance(app).load("007", ObjectSerializer2.getInstance())) {
            cached.add(((NqApplication) a).packageName);
        }
        assertTrue(cached.contains("com.example.cached"));
    }

    @Test
    public void theCoolerCountsAsHotFromTheThresholdSetInSettings() throws Exception {
        // Resets the stored phone state, which persists from earlier tests.
        AppSettings.setPhoneState(-1);
        install(app, "com.example.warm", false);
        run(app, "com.example.warm");
        setHeatThresholds(46);   // as the Settings screen's threshold slider stores it
        java.util.concurrent.BlockingQueue<Object> state = new java.util.concurrent.LinkedBlockingQueue<>();
        // The callback may come from another thread, so its first value is handed over through a
        // blocking queue. A 10 s poll returns null on timeout, which fails the assertion.
        new TaskMgrImp().onUpdate(45.0, false, false, result -> state.add(result[0]));
        assertEquals("45 \u2103 is under the 46 set: apps found, not overheating", 2,
                state.poll(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void analyseWithNoRunningAppGoesStraightToCooling() throws Exception {
        AppSettings.setPhoneState(-1); // no cooling in the last 90 s (the setting outlives a test)
        // No services are running, so every analysis below finds no app to cool. Each pass reads a
        // different sticky battery broadcast.
        run(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("temperature", 450).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        AnalyseActivity a = Robolectric.buildActivity(AnalyseActivity.class).setup().get();
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        Intent cool = shadowOf(a).getNextStartedActivity();
        // While charging at 45 °C, the analysis starts the cooling screen in its simple mode,
        // which reports that all apps are healthy.
        assertTrue(cool.getBooleanExtra("simple", false));
        CoolingAnimationActivity c = Robolectric.buildActivity(CoolingAnimationActivity.class, cool).setup().get();
        assertEquals("All apps are healthy", ((TextView) c.findViewById(R.id.text_result_first)).getText().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)     // hot and not charging
                .putExtra("temperature", 450).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        a = Robolectric.buildActivity(AnalyseActivity.class).setup().get();
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        c = Robolectric.buildActivity(CoolingAnimationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("0 abnormal processes were closed", ((TextView) c.findViewById(R.id.text_result_first)).getText().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)     // cool and not charging: state 8
                .putExtra("temperature", 300).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        a = Robolectric.buildActivity(AnalyseActivity.class).setup().get();
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        c = Robolectric.buildActivity(CoolingAnimationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // At 30 °C (300 tenths) while discharging, both result lines report that nothing needs
        // cooling.
        assertEquals("The CPU temperature is normal", ((TextView) c.findViewById(R.id.text_result_first)).getText().toString());
        assertEquals("Nothing needs cooling", ((TextView) c.findViewById(R.id.text_result_second)).getText().toString());
    }
}
