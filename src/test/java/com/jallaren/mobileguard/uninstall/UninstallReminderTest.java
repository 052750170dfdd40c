/*
 * Checks the uninstall reminder end to end under Robolectric by faking installs and removals of
 * one package and sending the matching package broadcasts. Before each test a NotificationService
 * is created so that its receivers get those broadcasts. The first test follows one package from
 * install through removal to the reminder screen and its button. The other two cover the
 * notification fallback without the overlay permission and the cases where no reminder may appear.
 */
package com.jallaren.mobileguard.uninstall;

import static app.settings.AppSettings.setUninstallReminder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.junkclean.JunkClean2Activity;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.prefs.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class UninstallReminderTest {

    /**
     * The single package that every test installs or removes; the reminder intents must carry it
     * as their "pkgName" extra.
     */
    private static final String GAME = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The toolbar service, which the program keeps running, listens for package changes. */
    @Before
    public void toolbarServiceRuns() {
        Robolectric.buildService(NotificationService.class).create();
    }

    /**
     * Sends a package broadcast for GAME with EXTRA_DATA_REMOVED set, then advances the main
     * looper's clock by 4 s so that delayed reactions to the broadcast also run before the test
     * checks anything.
     */
    private void packageBroadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", GAME, null)).putExtra(Intent.EXTRA_DATA_REMOVED, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        // FLAG_INSTALLED makes the shadow package manager treat the package as present until
        // removePackage drops it.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(GAME);
        // The code size of 3 MiB and data size of 1 MiB add up to 4 MiB (4194304 bytes), which is
        // the value the next test expects to find stored.
        stats.codeSize = 3 * 1024 * 1024;
        stats.dataSize = 1024 * 1024;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
    }

    @Test
    public void anInstalledAppsSizeIsStoredAndItsRemovalLeadsToJunkClean() {
        install();
        // The stored value is the sum of codeSize and dataSize that install gave the package
        // stats.
        assertEquals(4 * 1024 * 1024, AppSettings.getPackageInfoTime(GAME));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).removePackage(GAME);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        // With the overlay permission granted, the reminder opens as an activity instead of a
        // notification.
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(UnInstallActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(GAME, reminder.getStringExtra("pkgName"));

        UnInstallActivity activity = Robolectric.buildActivity(UnInstallActivity.class, reminder).setup().get();
        // The stored 4194304 bytes are shown as 4.0 followed by the localized megabyte unit.
        assertEquals("4.0" + app.getString(R.string.FileSizeMB), ((TextView) activity.findViewById(R.id.uninstall_size)).getText().toString());
        // the phone's shared storage, to which the user has granted all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        // Registers this app's package for its own uid, so that the AppOps mode set below is found
        // under that uid and package.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.uninstall_ok_button).performClick();
        Set<String> opened = new HashSet<>();
        // The OK button starts two activities, and a set is compared so that the order in which
        // they start does not matter.
        for (int i = 0; i < 2; i++) opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), JunkClean2Activity.class.getName())), opened);

        // A FULLY_REMOVED broadcast follows the REMOVED one for the same package, so a second
        // reminder must not appear here.
        packageBroadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertNull("not again within 24 hours", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheOverlayPermissionTheReminderIsAFullScreenNotification() {
        ShadowSettings.setCanDrawOverlays(false);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The reminder goes to the notification with id 1000101, and the intent saved in its
        // full-screen PendingIntent is the one that would open the reminder screen.
        Intent opens = shadowOf(shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getNotification(1000101).fullScreenIntent).getSavedIntent();
        assertEquals(UnInstallActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(GAME, opens.getStringExtra("pkgName"));
    }

    @Test
    public void noReminderWhenAnAppIsUpdatedOrTheReminderIsTurnedOff() {
        ShadowSettings.setCanDrawOverlays(true);
        // EXTRA_REPLACING set to true with data kept marks an app update, which must not count as
        // an uninstall.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", GAME, null))
                .putExtra(Intent.EXTRA_DATA_REMOVED, false).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("an update", shadowOf(app).getNextStartedActivity());

        // The test turns the setting off directly, and a real removal broadcast after that must
        // still start nothing.
        setUninstallReminder(false);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertNull("turned off", shadowOf(app).getNextStartedActivity());
    }
}
