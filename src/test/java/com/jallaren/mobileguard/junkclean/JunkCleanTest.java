/*
 * Drives the junk-clean flow end to end under Robolectric. Files of set sizes are written to
 * shadow external storage, package-manager shadows make one APK installed and one not, and one
 * launchable app is added. JunkClean2Activity then scans, lists its groups, cleans, and hands off
 * to the clean animation and result screens. The scan and the deletion run off the main thread, so
 * the test alternates real sleeps with advancing the main looper's clock. The checks cover group
 * names and counts, a title tap that expands a group without changing its checked state, and a
 * clean that deletes only the installed APK.
 */
package com.jallaren.mobileguard.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        // Moves the main looper's fake clock forward by ms, running every posted or delayed task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private File file(String path, long length) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its size without writing its content, so even the 11 MB
            // file is quick to make.
            raf.setLength(length);
        }
        return f;
    }

    /** An APK file whose archive names the package; installed or not. */
    private File apk(String path, String pkg, boolean installed) throws Exception {
        File f = file(path, 2048);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The shadow package manager now reports pkg for an archive at this path; installPackage
        // then also makes pkg look installed.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(f.getPath(), info);
        if (installed) {
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        return f;
    }

    @Test
    public void scanListsTheJunkAndCleanDeletesOnlyTheCheckedFiles() throws Exception {
        // As on a phone, the public Download folder lies in the storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // These two APKs make up "Useless APKs:2"; after cleaning, only the installed one's file
        // is gone.
        File installedApk = apk("Old/game.apk", "com.example.game", true);
        File strangerApk = apk("Old/tool.apk", "com.example.tool", false);
        // 4096 bytes, shown in the Downloads row as "4.00 KB".
        File download = file(Environment.DIRECTORY_DOWNLOADS + "/song.mp3", 4096);
        // 11 × 1024 × 1024 bytes, listed under "Large files".
        File large = file("Movies/film.mkv", 11 * 1024 * 1024);

        // An installed app with a launcher entry is added beside the files; the scan is expected
        // to list one "App residue" entry.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = notes.packageName;
        launcher.activityInfo.name = notes.packageName + ".Main";
        launcher.activityInfo.applicationInfo = notes.applicationInfo;
        // Registering notes as a result of MAIN/LAUNCHER queries makes it show up as a launchable
        // app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        // turned to landscape while scanning: the scan goes on, once
        JunkClean2Activity junk = Robolectric.buildActivity(JunkClean2Activity.class).setup().recreate().get();
        PinnedHeaderExpandableListView list = junk.findViewById(R.id.listview);
        // Polls up to 80 times until the list gets its adapter. Each round gives the IO threads 20
        // ms of real time and moves the main clock 1 s, so up to 80 s of fake time covers the
        // progress.
        for (int i = 0; i < 80 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20); // the walk runs on IO threads
            idle(1000);       // the progress runs for 50 to 60 s
        }
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        List<String> listed = new ArrayList<>();
        // Each group is recorded as "name:count"; the whole list doubles as the failure message,
        // so a miss shows what was found.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            NqFileGroup group = (NqFileGroup) groups.getGroup(g);
            listed.add(group.getGroupName() + ":" + group.getCount());
        }
        assertTrue(listed.toString(), listed.contains("Useless APKs:2"));
        assertTrue(listed.toString(), listed.contains("Downloads:1"));
        assertTrue(listed.toString(), listed.contains("Large files:1"));
        assertTrue(listed.toString(), listed.contains("App residue:1"));
        assertTrue(((TextView) junk.findViewById(R.id.cleanUp)).getText().toString().startsWith("CLEAN UP "));

        int d = listed.indexOf("Downloads:1");
        // The packed group position is turned into a flat position, then made relative to the
        // first visible row to get the child view's index.
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(d)) - list.getFirstVisiblePosition());
        assertEquals("4.00 KB", ((TextView) row.findViewById(R.id.lbl_size)).getText().toString());
        // The checked state is taken before the tap, to show that tapping the title expands the
        // group without toggling its check.
        NqFileGroup.GroupCheckedType checked = ((NqFileGroup) groups.getGroup(d)).getCheckedType(app);
        // The touch point sits 5 px inside the title's left edge, halfway down the row, so the tap
        // lands on the title.
        float x = row.findViewById(R.id.title).getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap; the idle then runs the click
        // handling the list posts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
        assertTrue(list.isGroupExpanded(d));
        assertEquals(checked, ((NqFileGroup) groups.getGroup(d)).getCheckedType(app));

        // After 3 s of fake time, the clean button has opened the animation screen.
        junk.findViewById(R.id.progress).performClick();
        idle(3000);
        Intent anim = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanAnimationActivity.class.getName(), anim.getComponent().getClassName());
        Thread.sleep(500); // deletion runs on its own thread
        assertFalse(installedApk.exists());
        assertTrue(strangerApk.exists() && download.exists() && large.exists());

        // The animation runs on 5 s of fake time, then opens the result with type "8" and the same
        // all_size the animation received.
        Robolectric.buildActivity(CleanAnimationActivity.class, anim).setup();
        idle(5000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("8", result.getStringExtra("type_value"));
        assertEquals(anim.getLongExtra("all_size", -1), result.getLongExtra("all_size", -2));
    }
}
