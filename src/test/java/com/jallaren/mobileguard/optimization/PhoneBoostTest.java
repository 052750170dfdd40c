/*
 * Drives the phone boost flow on Robolectric's fake activity and package managers, from the scan
 * to the screen that follows it and the kill. The scan screen finds the installed apps that have
 * running services and opens the checklist. The checklist's boost button opens the result page and
 * then kills the checked apps, which the test reads back from the fake activity manager. Scan
 * answers and kills come from Timer threads, not the main looper, so each test sleeps in real time
 * first and then idles the looper. Other tests cover an empty scan that skips the checklist, the
 * RAM reminder's boost button and ignoring an app with a long press.
 */
package com.jallaren.mobileguard.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.cooling.WhiteListActivity;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.ram.RamActivity;

import app.prefs.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    /**
     * Advances the main looper's fake clock and runs every task due within that time. Timer
     * threads are not affected, which is why the tests also sleep.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An installed user app with one running service. */
    private static ActivityManager.RunningServiceInfo runningApp(Application app, String pkg, String label) {
        // The package is installed with a label so the checklist can show a name. The service it
        // returns is not registered anywhere until the caller passes it to setServices.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // The process name is the package followed by a :remote suffix, so it is not a plain
        // package name.
        service.process = pkg + ":remote";
        // The pid comes from the package name's length: com.example.alpha gives 17 and
        // com.example.beta gives 16. Both apps in the first test therefore get different pids.
        service.pid = pkg.length();
        return service;
    }

    @Test
    public void boostScansRunningAppsAndKillsOnlyTheCheckedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(runningApp(app, "com.example.alpha", "Alpha"));
        services.add(runningApp(app, "com.example.beta", "Beta"));
        shadowOf(am).setServices(services);

        Robolectric.buildActivity(OptimizationActivity.class, OptimizationActivity.createIntent(app)).setup();
        // This is a real sleep, because the fake looper clock does not move Timer threads. The
        // idle after it then runs whatever the Timer posted to the main thread.
        Thread.sleep(2500); // the scan answers from a Timer thread after 1 s
        idle(10000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationListActivity.class.getName(), next.getComponent().getClassName());

        OptimizationListActivity list = Robolectric.buildActivity(OptimizationListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // Both running apps are listed, and the count text starts with both checked.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("2", ((TextView) list.findViewById(R.id.count_text)).getText().toString());
        // Measuring and laying out the list makes it create its row views. Without this,
        // getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(1).performClick(); // uncheck the second app
        assertEquals("1", ((TextView) list.findViewById(R.id.count_text)).getText().toString());
        String kept = ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString();

        // The ripple view is the boost button. It opens the result page at once, and the kill
        // follows later on a Timer.
        list.findViewById(R.id.ripple_view).performClick();
        idle(3000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("7", result.getStringExtra("type_value"));
        Thread.sleep(1500); // the kill runs on a Timer 1 s later
        // The fake activity manager records the package passed to killBackgroundProcesses. It must
        // be the app that stayed checked, so the unchecked app was not killed.
        assertEquals("Alpha".equals(kept) ? "com.example.alpha" : "com.example.beta", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void whenEveryRunningAppIsIgnoredTheResultPageOpensAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(runningApp(app, "com.example.quiet", "Quiet"));
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);
        // The ignore list is written on another thread with no callback. The 300 ms sleep gives
        // that write time to land before the scan reads the list.
        AppSettings.addIgnoreAppAsync("com.example.quiet", null);
        Thread.sleep(300);

        Robolectric.buildActivity(OptimizationActivity.class, OptimizationActivity.createIntent(app)).setup();
        Thread.sleep(2500);
        idle(10000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // When every running app is ignored, the scan opens the result page directly, with the
        // same type_value 7 as after a boost, instead of the checklist.
        assertEquals(OptimizationResult2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("type_value"));
    }

    @Test
    public void theRamReminderListsRunningAppsAndItsBoostOpensThePhoneBoost() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo service = runningApp(app, "com.example.radio", "Radio");
        // The package is given a requested permission after it is installed, so the RAM screen
        // sees it when it reads the package's info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.radio").requestedPermissions =
                new String[]{"android.permission.INTERNET"};
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(service);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);

        // The free_ram extra of 35 is shown as "35%".
        Intent intent = new Intent(app, RamActivity.class).putExtra("free_ram", 35L);
        RamActivity ram = Robolectric.buildActivity(RamActivity.class, intent).setup().get();
        // The grid has exactly one cell, for the one running app.
        assertEquals(1, ((GridView) ram.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("35%", ((TextView) ram.findViewById(R.id.ram_free)).getText().toString());
        ram.findViewById(R.id.ram_boost).performClick(); // opens MainActivity with the phone boost on top
        assertEquals(OptimizationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressIgnoresTheAppAndUnchecksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The checklist is opened directly with one app in checked_list, so no scan or Timer is
        // involved. The count starts at 1.
        NqApplication found = new NqApplication("com.example.maps");
        found.labelName = "Maps";
        ArrayList<NqApplication> scanned = new ArrayList<>();
        scanned.add(found);
        Intent intent = new Intent(app, OptimizationListActivity.class).putExtra("checked_list", scanned);
        OptimizationListActivity list = Robolectric.buildActivity(OptimizationListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("1", ((TextView) list.findViewById(R.id.count_text)).getText().toString());

        rows.getChildAt(0).performLongClick();
        // The long press shows a popup window, and a click on its content view is the ignore
        // action.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Thread.sleep(300); // the ignore list is written on its own thread
        assertTrue(AppSettings.isInIgnoreList("com.example.maps"));
        // The ignored app is also unchecked, so the count drops from 1 to 0.
        assertEquals("0", ((TextView) list.findViewById(R.id.count_text)).getText().toString());

        list.findViewById(R.id.btn_ignore_list).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
