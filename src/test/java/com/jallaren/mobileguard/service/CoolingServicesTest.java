/*
 * Runs the task-manager, async-task and core services on Robolectric, and reads their results from
 * handlers, app loaders, a UDP socket and started intents. The install, run and waitFor helpers
 * come from CoolerTest. They set up fake installed and running apps and poll conditions that
 * another thread makes true. A scan reports through a handler's message codes. A network app load
 * leaves out ignored apps. A subnet probe is caught on a loopback socket. A screen-on while
 * charging makes CoreService start the charge lock.
 */
package com.jallaren.mobileguard.service;

import static com.jallaren.mobileguard.cooling.CoolerTest.install;
import static com.jallaren.mobileguard.cooling.CoolerTest.run;
import static com.jallaren.mobileguard.cooling.CoolerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.mobileguard.data.AppInfo;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.screen.ScreenChargeService;
import com.jallaren.mobileguard.util.ResultHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSettings;
import eldatro.IgnoredAppLoader;

@RunWith(RobolectricTestRunner.class)
public class CoolingServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns the loaders' lists into package names. Items may be AppInfo or NqApplication, and any
     * other type fails the cast.
     */
    private static List<String> packages(List<?> apps) {
        List<String> names = new ArrayList<>();
        for (Object a : apps) {
            names.add(a instanceof AppInfo ? ((AppInfo) a).getPackageName() : ((NqApplication) a).packageName);
        }
        return names;
    }

    @Test
    public void taskManagerServiceScansRunningLaunchableApps() throws Exception {
        // The app needs both a running process and a MAIN/LAUNCHER activity, because the scan
        // looks for running apps that can be launched.
        install(app, "com.example.run", false);
        ComponentName main = new ComponentName("com.example.run", "com.example.run.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        run(app, "com.example.run");
        List<Integer> reports = new ArrayList<>();
        // Every message the scan sends is recorded by its what code, on the main looper.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> reports.add(msg.what));

        // startScan only queues a service start, so the test builds and starts the service itself
        // from that intent.
        TaskManagerService.startScan(app, handler, 0);
        Intent scan = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TaskManagerService.class, scan).create().startCommand(0, 1);
        // The test waits for either code 2 or code -1, so it neither hangs nor passes without an
        // answer. Only code 2 passes.
        waitFor(() -> reports.contains(2) || reports.contains(-1));
        assertTrue(reports.contains(2));
        // The code is set to 1 before getApplications, and with that value the result must include
        // the running user app.
        ResultHolder userApps = new ResultHolder();
        userApps.code = 1;
        assertTrue(packages(TaskManagerService.getApplications(app, userApps, false, false)).contains("com.example.run"));
    }

    @Test
    public void asyncTaskServiceLoadsAppsNotIgnored() throws Exception {
        install(app, "com.example.net", false);
        install(app, "com.example.quiet", false);
        run(app, "com.example.net", "com.example.quiet");
        AppSettings.addIgnoreAppAsync("com.example.quiet", null);
        // The ignore-list write is asynchronous, so the test polls until it is visible before
        // loading.
        waitFor(() -> AppSettings.isInIgnoreList("com.example.quiet"));

        Intent task = new Intent(app, AsyncTaskService.class).putExtra("key_task_action", "action_load_network_app_info_list");
        // onHandleIntent is called directly on the test thread instead of a worker. The wait after
        // it is for the loader's list to fill.
        Robolectric.buildService(AsyncTaskService.class, task).create().get().onHandleIntent(task);
        waitFor(() -> packages(IgnoredAppLoader.getInstance().getAppList()).contains("com.example.net"));
        assertFalse(packages(IgnoredAppLoader.getInstance().getAppList()).contains("com.example.quiet"));
    }

    @Test
    public void asyncTaskServiceProbesTheLoopbackSubnet() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // A local socket on UDP port 137, the NetBIOS name service port, catches one probe.
        // Try-with-resources closes it even when an assertion fails.
        try (DatagramSocket listener = new DatagramSocket(137, InetAddress.getByName("127.0.0.1"))) {
            // The five-second timeout makes receive throw instead of blocking forever if no probe
            // arrives.
            listener.setSoTimeout(5000);
            Intent task = new Intent(app, AsyncTaskService.class)
                    .putExtra("key_task_action", "action_send_udp_packet_list").putExtra(AsyncTaskService.KEY_FORCE, true);
            Robolectric.buildService(AsyncTaskService.class, task).create().get().onHandleIntent(task);
            // The 100-byte buffer is larger than the probe, so getLength reports its real 50 bytes
            // and not a cut-off size.
            DatagramPacket probe = new DatagramPacket(new byte[100], 100);
            listener.receive(probe);
            assertEquals(50, probe.getLength());
            assertEquals("CK", new String(probe.getData(), 13, 2, "US-ASCII"));
        }
    }

    @Test
    public void coreServiceShowsChargeLockOnScreenOnWhileCharging() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Creating CoreService must put it in the foreground with a notification on the channel
        // with id "notification".
        assertEquals("notification", shadowOf(Robolectric.buildService(CoreService.class).create().get()).getLastForegroundNotification().getChannelId());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = null;
        // Pops every started service and keeps the last one for ScreenChargeService, skipping
        // other services' starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (ScreenChargeService.class.getName().equals(i.getComponent().getClassName())) lock = i;
        }
        assertEquals("action.ADD_VIEW", lock.getAction());
    }
}
