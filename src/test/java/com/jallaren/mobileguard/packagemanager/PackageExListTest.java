/*
 * Checks that the package list screen sorts launchable apps into a User apps group and a System
 * apps group, and that a row's menu can start an uninstall. Each app is installed on the fake
 * package manager and given a launcher activity so the screen can find it. A click on a row opens
 * a dialog with four entries. The last entry starts an ACTION_DELETE intent for that row's
 * package.
 */
package com.jallaren.mobileguard.packagemanager;

import static com.jallaren.mobileguard.cooling.CoolerTest.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jallaren.aotkiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageExListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsUserAndSystemAppsAndOffersUninstall() throws Exception {
        // The third argument to install is true only for com.example.builtin, and the test expects
        // that package under System apps. Each app also gets a MAIN/LAUNCHER resolve entry,
        // because the screen lists resolved launcher activities.
        for (String pkg : new String[]{"com.example.mine", "com.example.builtin"}) {
            install(app, pkg, pkg.endsWith("builtin"));
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            // The ResolveInfo reuses the installed ApplicationInfo, so the flags set by install
            // are the ones the screen reads.
            ri.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo(pkg, 0);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
        PackageExList list = Robolectric.buildActivity(PackageExList.class).setup().get();
        // Lets the screen's queued loading finish before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("User apps", groups.getGroup(0).toString());
        assertEquals("System apps", groups.getGroup(1).toString());
        assertEquals("com.example.mine", ((ResolveInfo) groups.getChild(0, 0)).activityInfo.packageName);
        assertEquals("com.example.builtin", ((ResolveInfo) groups.getChild(1, 0)).activityInfo.packageName);

        ExpandableListView view = list.getExpandableListView();
        // Position 1 is a flat list position. Position 0 is the User apps header, so position 1 is
        // the row for com.example.mine, which the uninstall URI at the end confirms.
        view.performItemClick(view.getChildAt(1), 1, 0);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(4, menu.getAdapter().getCount());
        // Index 3 is the last of the four menu entries, the uninstall entry.
        menu.performItemClick(null, 3, 3);
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mine", uninstall.getDataString());
    }
}
