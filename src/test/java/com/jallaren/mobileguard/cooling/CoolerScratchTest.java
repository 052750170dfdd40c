package com.jallaren.mobileguard.cooling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.hightemperature.HighTemperatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import app.prefs.AppSettings;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoolerScratchTest {

    private void installApp(Application app, String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.processName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = 0;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff00ff00));
    }

    @Test
    public void analyseRoutesToCheckCpuWithRunningApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.hot", "Hot Game");
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        s.process = "com.example.hot";
        s.pid = 1234;
        s.uid = 10099;
        ActivityManager am = (ActivityManager) app.getSystemService("activity");
        shadowOf(am).setServices(Collections.singletonList(s));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("temperature", 450);
        battery.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);

        ActivityController<AnalyseActivity> c = Robolectric.buildActivity(AnalyseActivity.class).setup();
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("NEXT " + next.getComponent() + " " + next.getExtras());
        assertEquals(CheckCpuActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<NqApplication> list = (ArrayList<NqApplication>) next.getSerializableExtra("app_list_info_key");
        assertEquals(1, list.size());

        CheckCpuActivity check = Robolectric.buildActivity(CheckCpuActivity.class, next).setup().get();
        ListView lv = check.findViewById(R.id.listview);
        assertEquals(1, lv.getAdapter().getCount());
        System.out.println("SUMMARY " + ((TextView) check.findViewById(R.id.cooling_result_summary)).getText());
        System.out.println("TEMP " + ((TextView) check.findViewById(R.id.minutes_text)).getText());
    }

    @Test
    public void coolingAnimationShowsStateText() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CoolingAnimationActivity.class);
        i.putExtra("temperature", "40.2");
        i.putExtra("CurrentState", 5);
        i.putExtra("simple", true);
        CoolingAnimationActivity a = Robolectric.buildActivity(CoolingAnimationActivity.class, i).setup().get();
        assertEquals("All apps are healthy", ((TextView) a.findViewById(R.id.text_result_first)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("ANIM NEXT " + (next == null ? null : next.getComponent() + " " + next.getStringExtra("type_value")));
    }

    @Test
    public void whiteListShowsIgnoredLaunchableApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.keep", "Keep Me");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.keep");
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.example.keep";
        ri.activityInfo.name = "com.example.keep.Main";
        ri.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.keep", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        AppSettings.addIgnoreAppAsync("com.example.keep", null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        WhiteListActivity w = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = w.findViewById(R.id.whitelist_listView);
        System.out.println("WHITELIST adapter " + (lv.getAdapter() == null ? null : lv.getAdapter().getCount()));
    }

    @Test
    public void highTemperaturePopupShowsTemperature() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HighTemperatureActivity.class);
        i.putExtra("temperature", "45.6");
        HighTemperatureActivity a = Robolectric.buildActivity(HighTemperatureActivity.class, i).setup().get();
        assertEquals("45.6", ((TextView) a.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void moreScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.user", "User App");
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.example.user";
        ri.activityInfo.name = "com.example.user.Main";
        ri.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.user", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);

        AddListActivity add = Robolectric.buildActivity(AddListActivity.class).setup().get();
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        ListView alv = add.findViewById(R.id.app_list_ListView);
        System.out.println("ADDLIST " + (alv.getAdapter() == null ? null : alv.getAdapter().getCount()) + " title=" + ((TextView) add.findViewById(R.id.app_list_title)).getText());

        com.jallaren.mobileguard.packagemanager.PackageExList pel = Robolectric.buildActivity(com.jallaren.mobileguard.packagemanager.PackageExList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PKGLIST groups=" + pel.getExpandableListAdapter().getGroupCount() + " user=" + pel.getExpandableListAdapter().getChildrenCount(0) + " g0=" + pel.getExpandableListAdapter().getGroup(0));

        Intent ci = new Intent(app, CoolingActivity.class);
        ci.putExtra("temperature", "40.0"); ci.putExtra("CurrentState", 9); ci.putExtra("simple", true);
        CoolingActivity ca = Robolectric.buildActivity(CoolingActivity.class, ci).setup().get();
        System.out.println("COOLINGACT " + ((TextView) ca.findViewById(R.id.cooling_head_title)).getText());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent n = shadowOf(ca).getNextStartedActivity();
        System.out.println("COOLINGACT NEXT " + (n == null ? null : n.getStringExtra("type_value")));

        com.jallaren.mobileguard.hightemperature.HighTemperatureAppActivity hta = Robolectric.buildActivity(com.jallaren.mobileguard.hightemperature.HighTemperatureAppActivity.class).setup().get();
        System.out.println("HTAPP finishing=" + hta.isFinishing());

        Intent b = new Intent(Intent.ACTION_BATTERY_CHANGED);
        b.putExtra("temperature", 456); b.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(b);
        com.jallaren.mobileguard.service.HighTemperatureService svc = Robolectric.setupService(com.jallaren.mobileguard.service.HighTemperatureService.class);
        java.lang.reflect.Method m = svc.getClass().getDeclaredMethod("onHandleWork", Intent.class);
        m.setAccessible(true);
        m.invoke(svc, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("HTSVC " + (started == null ? null : started.getComponent().getClassName() + " " + started.getStringExtra("temperature")));

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.jallaren.other"));
        new com.jallaren.mobileguard.appmonitor.SWIReceiver().onReceive(app, added);
        System.out.println("SWI ok");
    }

    @Test
    public void highTempService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent b = new Intent(Intent.ACTION_BATTERY_CHANGED);
        b.putExtra("temperature", 456); b.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(b);
        com.jallaren.mobileguard.service.HighTemperatureService svc = Robolectric.setupService(com.jallaren.mobileguard.service.HighTemperatureService.class);
        java.lang.reflect.Method m = svc.getClass().getDeclaredMethod("onHandleWork", Intent.class);
        m.setAccessible(true);
        m.invoke(svc, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("HTSVC2 " + (started == null ? null : started.getComponent().getClassName() + " " + started.getStringExtra("temperature")));
    }

    @Test
    public void longLastKill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.kill", "Kill Me");
        ArrayList<Application> apps2 = null;
        ArrayList<com.jallaren.mobileguard.cooling.Application> list = new ArrayList<>();
        list.add(new com.jallaren.mobileguard.cooling.Application("com.example.kill"));
        Intent i = new Intent(app, LongLastCoolingActivity.class);
        i.putExtra("checkedlist", list);
        i.putExtra("currentstate", 1);
        LongLastCoolingActivity a = Robolectric.buildActivity(LongLastCoolingActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("KILL " + (r == null ? null : r.intent.getAction() + " " + r.intent.getData() + " " + r.requestCode));
        Intent plain = shadowOf(a).getNextStartedActivity();
        System.out.println("KILL plain " + plain);
    }
}
