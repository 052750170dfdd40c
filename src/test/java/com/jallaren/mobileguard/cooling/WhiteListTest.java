/*
 * Tests the ignore-list screens and the older white-list screen. WhiteListActivity lists the
 * ignored apps, and AddListActivity lists launchable apps that are not ignored so the user can add
 * them. WhiteListAdd writes a separate white-list preference. Setup installs two launchable apps,
 * removes both from the persisted ignore list and resets the tap throttle.
 */
package com.jallaren.mobileguard.cooling;

import static com.jallaren.mobileguard.cooling.CoolerTest.install;
import static com.jallaren.mobileguard.cooling.CoolerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.ui.WhiteListAdd;
import com.jallaren.mobileguard.util.ActionThrottle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.prefs.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launchableApps() throws Exception {
        for (String pkg : new String[]{"com.example.other", "com.example.keep"}) { // the ignored app listed last
            install(app, pkg, false);
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo(pkg, 0);
            ri.activityInfo.applicationInfo.uid = pkg.hashCode(); // each app its own uid, as on a phone
            // Each package gets a launcher activity, so it shows up in a query for MAIN/LAUNCHER
            // intents.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
            AppSettings.removeIgnoreAppAsync(pkg); // the ignore list outlives a test
            waitFor(() -> !AppSettings.isInIgnoreList(pkg));
        }
        // Reuses CoolerTest's throttle reset, since the throttle is static and shared across test
        // classes.
        new CoolerTest().freshTapThrottle();
    }

    /**
     * The list's adapter is set asynchronously, so the helper waits until an adapter exists and
     * then drains the looper so the rows are laid out before the test reads or clicks them.
     */
    private static ListView loaded(android.app.Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void ignoreListAddAndRemove() throws Exception {
        AppSettings.addIgnoreAppAsync("com.example.keep", null);
        waitFor(() -> AppSettings.isInIgnoreList("com.example.keep"));

        WhiteListActivity white = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ListView whiteList = loaded(white, R.id.whitelist_listView);
        // Only the app added above is on the ignore list, so the white list shows exactly that one
        // row.
        assertEquals(1, whiteList.getAdapter().getCount());
        assertEquals("com.example.keep", ((NqApplication) whiteList.getAdapter().getItem(0)).packageName);

        white.findViewById(R.id.app_list_ParentLayout).performClick();
        Intent addIntent = shadowOf(white).getNextStartedActivity();
        AddListActivity add = Robolectric.buildActivity(AddListActivity.class, addIntent).setup().get();
        ListView addList = loaded(add, R.id.app_list_ListView);
        // The add screen leaves out the ignored app, leaving only com.example.other.
        assertEquals(1, addList.getAdapter().getCount());
        assertEquals("com.example.other", ((NqApplication) addList.getAdapter().getItem(0)).packageName);
        // A row click only selects the app. The direct button then commits the selection, and the
        // test waits until the app is ignored and the screen is finishing.
        addList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        add.findViewById(R.id.app_list_BtDirect).performClick();
        waitFor(() -> AppSettings.isInIgnoreList("com.example.other") && add.isFinishing());

        // The white list was loaded before com.example.other was added, so row 0 is still
        // com.example.keep. Selecting it and pressing the button removes it, while the other app
        // stays ignored.
        whiteList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        white.findViewById(R.id.app_list_BtDirect).performClick();
        waitFor(() -> !AppSettings.isInIgnoreList("com.example.keep"));
        assertTrue(AppSettings.isInIgnoreList("com.example.other"));
    }

    @Test
    public void olderWhiteListAddWritesWhiteList() throws Exception {
        // Puts com.example.other in the stored white list before the screen opens, so the screen
        // lists both launchable apps.
        AppSettings.addWhiteApp(app, "com.example.other");
        WhiteListAdd add = Robolectric.buildActivity(WhiteListAdd.class).setup().get();
        ListView list = add.findViewById(R.id.white_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            if ("com.example.other".equals(((NqApplication) list.getAdapter().getItem(i)).packageName)) {
                // Only the check box in the row of com.example.other is clicked, found by
                // comparing each row's package.
                list.getChildAt(i).findViewById(R.id.white_item_check).performClick();
            }
        }
        add.findViewById(R.id.add_confirm).performClick();
        assertTrue(add.isFinishing());
        // Reads the private static preferences field by reflection to see what the confirm button
        // stored. The list ends with com.example.keep in it and com.example.other out of it.
        Field f = AppSettings.class.getDeclaredField("whiteListPrefs");
        f.setAccessible(true);
        SharedPreferences white = (SharedPreferences) f.get(null);
        assertTrue(white.contains("com.example.keep"));
        assertFalse(white.contains("com.example.other"));
    }
}
