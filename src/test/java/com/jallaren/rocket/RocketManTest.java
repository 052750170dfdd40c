/*
 * Drives RocketManService under Robolectric and checks the desk icon windows it adds to the shadow
 * WindowManager. The service polls the top running task on its own executor thread and shows or
 * removes the icons on the main looper. For that reason the tests move a fake task to the front
 * and then pump main-thread tasks until the expected window appears or goes away. Drag gestures on
 * the figure are sent as MotionEvents to launch it, which kills background apps and shows a memory
 * notice, or to drop it on the dustbin, which brings up the mode choice. The static RocketManager,
 * AppHolder and polling state are reset around each test.
 */
package com.jallaren.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.service.RocketManService;
import com.jallaren.rocket.skin.layout.ArrowDeskIconLayout;
import com.jallaren.rocket.skin.layout.AssDeskIconLayout;
import com.jallaren.rocket.skin.layout.ChoiceLayout;
import com.jallaren.rocket.skin.layout.NoticeDeskIconLayout;
import com.jallaren.rocket.skin.layout.RocketDeskIconLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.AppHolder;
import app.rocket.RocketManager;
import app.ui.util.LocalizedStrings;

/** The floating rocket: RocketManService puts the desk icons over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RocketManTest {
    /**
     * A fresh Application for each test, taken in setUp.
     */
    private Application app;
    /**
     * Set by startService or directly by a test, and destroyed in tearDown so that its polling
     * stops.
     */
    private ServiceController<RocketManService> service;

    /** As on a phone: each running process has memory info, and a killed one gives its memory back. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * This memory info is static and shared by every shadow instance. Tests assign it with
         * setMemoryInfo, so the memory that kills free up is seen by the next read.
         */
        static final ActivityManager.MemoryInfo MEMORY = new ActivityManager.MemoryInfo();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            super.killBackgroundProcesses(pkg);
            // Each kill frees 40 MiB (40L << 20 = 41943040 bytes). In the launch test, two kills
            // raise the 500 MiB of free memory to 580 MiB.
            MEMORY.availMem += 40L << 20;
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one empty Debug.MemoryInfo for each pid, so the array always matches the
            // length of pids.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) infos[i] = new Debug.MemoryInfo();
            return infos;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // RocketManager keeps the context of its first caller for the process; each test has a new Application.
        java.lang.reflect.Field instance = RocketManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ENABLE is the mode in which the icons show whenever the home screen is in front.
        RocketManager.getInstance(app).saveUserMode(UserModeEnum.ENABLE);
        // Registers com.example.launcher as the handler of MAIN/HOME, so that the service counts
        // it as the home screen when it is the top task.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        inFront("com.example.launcher");
    }

    @After
    public void tearDown() throws Exception {
        // The executor is read before the service is destroyed so that the wait below is made on
        // the executor that polled during this test. awaitTermination only waits up to 5 s and
        // does not shut it down itself.
        ScheduledThreadPoolExecutor polling = RocketManService.executor;
        if (service != null) service.destroy();
        if (polling != null) polling.awaitTermination(5, TimeUnit.SECONDS);
        // A poll that was running while the service stopped may have shown the icons again.
        AppHolder.instance = null;
        // shown is a private static flag, and it is set back to false so that the next test's
        // service starts with no icons marked as shown.
        java.lang.reflect.Field shown = AppHolder.class.getDeclaredField("shown");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    /**
     * Replaces the running tasks with a single task whose top activity is pkg/.Main. The service's
     * next poll sees that package in front.
     */
    private void inFront(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> attached = new ArrayList<>();
        // Only views that are still attached count as windows, so removed icon windows drop out of
        // the list.
        for (View v : wm.getViews()) if (v.isAttachedToWindow()) attached.add(v);
        return attached;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T window(Class<T> type) {
        // Returns the first attached window of the given type, or null when there is none.
        for (View v : windows()) if (type.isInstance(v)) return (T) v;
        return null;
    }

    /** Runs main-thread tasks until the condition holds (at most 12 s); the icons' animations repost themselves. */
    private static boolean pumpUntil(BooleanSupplier done) throws InterruptedException {
        // The 12 s limit is wall-clock time, because the polling runs on a real executor thread.
        long end = System.currentTimeMillis() + 12000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // The 5 ms sleep lets the polling thread post its work. Then up to 20 main-looper
            // tasks run per round, since the animations keep posting new tasks and the looper
            // would never become idle.
            Thread.sleep(5);
            for (int k = 0; k < 20; k++) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return true;
    }

    private void startService() throws InterruptedException {
        // startCommand(0, 1) passes flags 0 and start id 1, which starts the polling.
        service = Robolectric.buildService(RocketManService.class, new Intent(app, RocketManService.class))
                .create().startCommand(0, 1);
        // The figure is added only after a poll finds the launcher in front, so the helper waits
        // for it.
        assertTrue(pumpUntil(() -> window(AssDeskIconLayout.class) != null));
    }

    private void touch(View figure, int action, float x, float y) {
        // The down time and the event time are the same, with metaState 0. Running one task
        // afterwards lets a handler posted by the touch take effect before the next event.
        long now = SystemClock.uptimeMillis();
        figure.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * Depth-first search for the Button whose text equals the localized string for key.
     * contentEquals compares the text by its characters, whatever CharSequence type getText
     * returns.
     */
    private static Button button(View root, String key) {
        String text = LocalizedStrings.getInstance().getString(key);
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), key);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Searches the windows in order and returns the first matching button whose top-level window
     * is VISIBLE; only the window root's visibility is checked, not the button's own. Without a
     * match it throws an AssertionError.
     */
    private View button(String key) {
        for (View w : windows()) {
            Button b = button(w, key);
            if (b != null && w.getVisibility() == View.VISIBLE) return b;
        }
        throw new AssertionError("no visible button " + key);
    }

    @Test
    public void theServiceShowsTheIconsOverTheLauncherAndHidesThemElsewhere() throws Exception {
        startService();
        assertTrue(window(RocketDeskIconLayout.class) != null);

        // Once another app is in front, the following polls must remove every icon window.
        inFront("com.example.mail");
        assertTrue(pumpUntil(() -> windows().isEmpty()));
        assertEquals("ENABLE", SettingsPrefs.getUserMode(app)); // polling again and again never re-adds a shown window
    }

    @Test
    public void pollingGoesOnWhenNoTaskIsReported() throws Exception {
        // An empty task list gives the poll no top activity to read.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        service = Robolectric.buildService(RocketManService.class, new Intent(app, RocketManService.class))
                .create().startCommand(0, 1);
        // The 1.2 s wait lets polls run while no task is reported. The icons then appear after the
        // launcher comes back only if polling kept going.
        Thread.sleep(1200);
        inFront("com.example.launcher");
        assertTrue(pumpUntil(() -> window(AssDeskIconLayout.class) != null));
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void aLaunchKillsTheRunningAppsAndTheNoticeCountsThem() throws Exception {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // 500 MiB are free out of 2000 MiB before the launch.
        FreeingActivityManager.MEMORY.availMem = 500L << 20;
        FreeingActivityManager.MEMORY.totalMem = 2000L << 20;
        shadowOf(am).setMemoryInfo(FreeingActivityManager.MEMORY);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // Each package gets a launcher activity and a running service, so it counts as a running
        // app that has a launcher entry.
        for (String pkg : new String[] {"com.example.alpha", "com.example.beta", "com.example.kept"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            s.process = pkg;
            // The pids come from the name lengths: 17 for alpha, 16 for beta and 16 for kept. The
            // uids are 54000, 54001 and 54002, one for each service in order.
            s.pid = pkg.length();
            s.uid = 54000 + running.size();
            running.add(s);
        }
        shadowOf(am).setServices(running);
        // The package is added to the ignore list asynchronously, and the test waits until the
        // list reports it.
        AppSettings.addIgnoreAppAsync("com.example.kept", null);   // on the user's White list
        assertTrue(pumpUntil(() -> AppSettings.isInIgnoreList("com.example.kept")));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer source gets a 60 s duration so that the launch sound can be prepared
        // and started. The create listener collects the shadow of each new player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startService();

        View figure = window(AssDeskIconLayout.class);
        // The figure is dragged to the horizontal middle of the screen, 20 px below the pad's Y
        // position, and released there, which launches it.
        int padY = AppHolder.instance.getRocketDeskIcon().getY();
        int middle = AppHolder.instance.getRocketDeskIcon().getScreenWidth() / 2;
        touch(figure, MotionEvent.ACTION_DOWN, 10, 200);
        touch(figure, MotionEvent.ACTION_MOVE, middle, padY + 20);
        touch(figure, MotionEvent.ACTION_UP, middle, padY + 20);
        assertEquals(1, players.size()); // the launch sound
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertTrue(pumpUntil(() -> window(NoticeDeskIconLayout.class) != null));
        String notice = window(NoticeDeskIconLayout.class).getTitleMemoryText().getText().toString();
        // The notice count starts with 2, because alpha and beta are killed while kept stays on
        // the ignore list.
        assertTrue(notice, notice.startsWith("2" + LocalizedStrings.getInstance().getString("FREE_MEMORY_N_APPS_KILLED")));
        // The shadow keeps the last package passed to killBackgroundProcesses, so it must be one
        // of the test packages.
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));
        assertEquals(false, SettingsPrefs.getUserGuideMode(app)); // the first launch ends the guide

        // Then the smoke fades and the arrow teaches where to drop the figure to remove it.
        assertTrue(pumpUntil(() -> !SettingsPrefs.getRemoveGuideMode(app)));
        // After the remove guide ends, the arrow window must be attached and its top-left arrow
        // shown.
        ArrowDeskIconLayout arrow = window(ArrowDeskIconLayout.class);
        assertEquals(View.VISIBLE, arrow.getLeftTopArrow().getVisibility());
    }

    /** The texts a user sees in a window: visible TextViews under visible parents. */
    private static String shownText(View v) {
        // An invisible view hides its whole subtree. Every TextView, Button included, adds its
        // text plus a space and is not searched further.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shownText(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    @Test
    public void inLowMemoryShowTheFigureAppearsCryingOnlyWhenMemoryIsHigh() throws Exception {
        RocketManager.getInstance(app).saveUserMode(UserModeEnum.LOW_MEMORY_SHOW);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2000L << 20;
        // 200 MiB are free out of 2000 MiB, so 1800 MiB are used. 1800/2000 gives the "90%" that
        // the figure's text starts with.
        memory.availMem = 200L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        startService();
        assertTrue(shownText(window(AssDeskIconLayout.class)), shownText(window(AssDeskIconLayout.class)).startsWith("90%"));

        // The first service is stopped before the second start, so that the new service reads the
        // changed memory.
        service.destroy();
        // Now 1800 MiB are free, so only 10% is used. The figure then shows no text, and both
        // attaching images are hidden.
        memory.availMem = 1800L << 20;
        startService();
        AssDeskIconLayout figure = window(AssDeskIconLayout.class);
        assertEquals("", shownText(figure));
        assertEquals(View.INVISIBLE, figure.getImgAttachingLeft().getVisibility());
        assertEquals(View.INVISIBLE, figure.getImgAttachingRight().getVisibility());
    }

    /** After the first launch the guides are done, and releasing the figure over the dustbin asks. */
    private void dropOnTheDustbin() throws Exception {
        // Both guides are marked as done, so that dropping the figure goes straight to the choice
        // window instead of a guide step.
        SettingsPrefs.setUserGuideMode(app, false);
        SettingsPrefs.setRemoveGuideMode(app, false);
        startService();
        dragToTheDustbin();
    }

    private void dragToTheDustbin() throws Exception {
        View figure = window(AssDeskIconLayout.class);
        touch(figure, MotionEvent.ACTION_DOWN, 10, 200);
        // The figure is released at its own width on x and at 0 on y, which the test treats as
        // over the dustbin. It then waits until the ChoiceLayout window is visible.
        touch(figure, MotionEvent.ACTION_MOVE, figure.getWidth(), 0);
        touch(figure, MotionEvent.ACTION_UP, figure.getWidth(), 0);
        assertTrue(pumpUntil(() -> window(ChoiceLayout.class) != null && window(ChoiceLayout.class).getVisibility() == View.VISIBLE));
    }

    @Test
    public void yesToShowOnlyWhenMemoryIsLowStoresThatMode() throws Exception {
        dropOnTheDustbin();
        // Picking this option and then confirming with YES is what stores the mode.
        button("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW").performClick();
        button("YES").performClick();
        assertEquals("LOW_MEMORY_SHOW", SettingsPrefs.getUserMode(app));
    }

    @Test
    public void killMeStoresDisableAndKeepTheRobotLeavesTheModeAlone() throws Exception {
        dropOnTheDustbin();
        button("KEEP_THE_ROBOT").performClick();
        assertEquals("ENABLE", SettingsPrefs.getUserMode(app));
        // KEEP_THE_ROBOT leaves the mode at ENABLE and sends this action as the last broadcast.
        assertEquals("com.jallaren.rocket.setting.always_on", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // The service is still running after KEEP_THE_ROBOT, so the figure can be dropped on the
        // dustbin again.
        dragToTheDustbin();
        button("REMOVE_THE_ROBOT_FORVER").performClick();
        button("KILL_ME").performClick();
        assertEquals("DISABLE", SettingsPrefs.getUserMode(app));
        // KILL_ME both stores DISABLE and stops RocketManService.
        assertEquals(RocketManService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
