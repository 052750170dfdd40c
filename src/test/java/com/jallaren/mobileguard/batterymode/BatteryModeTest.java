/*
 * Exercises the battery-mode feature under Robolectric: the mode list and its SQLite store, the
 * editor's name checks, the plan screen with its start and end alarms, and the work an alarm
 * enqueues for BoosterService. Every test starts with a 60% discharging battery broadcast and a
 * zeroed tap timestamp. Mode names are read straight from batterymode.db, and the settings a mode
 * applies are read back from Settings.System. Work enqueued by an alarm is captured by WorkCapture
 * and then run by hand through the service's job binder, so each test decides when it runs.
 */
package com.jallaren.mobileguard.batterymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.service.BoosterService;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.ClickUtil;
import com.jallaren.mobileguard.util.PlanAlarmReceiver;

import app.prefs.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryModeTest.WorkCapture.class)
public class BatteryModeTest {

    /** JobScheduler as Robolectric shadows it, keeping the last enqueued work so the test can run it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkCapture extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and never cleared, so it holds the most recent enqueued intent. A test must
         * enqueue work before reading it.
         */
        static Intent lastWork;

        @Implementation
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            // Captured before delegating, so the shadow's own bookkeeping still happens.
            lastWork = work.getIntent();
            return super.enqueue(job, work);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void batteryAt60Percent() throws Exception {
        // Zeroes ClickUtil's private static lastClickTime by reflection. A timestamp left by an
        // earlier test could make this test's first tap count as a quick repeat and be ignored.
        Field lastTap = ClickUtil.class.getDeclaredField("lastClickTime");   // a fresh process: no tap yet
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // Sent as a sticky broadcast, so a later registerReceiver for ACTION_BATTERY_CHANGED gets
        // it back at once: level 60 of scale 100, discharging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Reads mode names from the database in id order rather than from the controller's list, so
     * the assertions see what was stored. Try-with-resources closes the cursor before the
     * database.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("batterymode.db").getPath(), null, 0);
             Cursor c = db.rawQuery("select f_mode_name from t_battery_mode order by id", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private View row(BatteryModeActivity activity, String name) {
        ListView list = activity.findViewById(R.id.modelist);
        // A ListView creates its child rows only during layout. 2000 px is tall enough for the few
        // modes these tests store, so the search below can find any of them.
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Title match is exact and case-sensitive. The method throws rather than return null,
            // so a missing mode fails with its name.
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private int setting(String name) {
        // -1 comes back when the setting was never written, and the assertions report it as a
        // mismatch.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    @Test
    public void listsTheStoredModesAndATapAppliesOne() {
        BatteryModeActivity activity = Robolectric.buildActivity(BatteryModeActivity.class).setup().get();
        String timeLeft = ((TextView) activity.findViewById(R.id.txtBatSoon)).getText().toString();
        // Two more openings at the same battery level must show the same time-left text as the
        // first.
        for (int i = 0; i < 2; i++) {   // opened again at the same level: the same estimate
            BatteryModeActivity again = Robolectric.buildActivity(BatteryModeActivity.class).setup().get();
            assertEquals(timeLeft, ((TextView) again.findViewById(R.id.txtBatSoon)).getText().toString());
        }
        List<String> names = storedNames();
        assertEquals("the two defaults and the mode copied from the phone", 3, names.size());
        ListView list = activity.findViewById(R.id.modelist);
        // The adapter must hold one entry per stored row.
        assertEquals(names.size(), list.getAdapter().getCount());

        // The tap goes to the row's check view, not the row itself.
        row(activity, "Normal").findViewById(R.id.check).performClick();

        // Normal applies brightness 142, brightness mode 1 (SCREEN_BRIGHTNESS_MODE_AUTOMATIC) and
        // a 30000 ms screen-off timeout.
        assertEquals(142, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("Normal", ((MobileGuardApplication) app).batteryModeController.getSelectedItem().getName());
        assertEquals("Normal applied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressEditsAModeAndDeletesItUnlessItIsActive() {
        BatteryModeActivity activity = Robolectric.buildActivity(BatteryModeActivity.class).setup().get();
        // Custom is the active mode at this point, so its long-press menu offers only the edit
        // choice.
        row(activity, "Custom").performLongClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("the active mode is only edited", 1, choices.getAdapter().getCount());
        // Position 0 is edit. It passes the mode to BatteryModeEditActivity as the serializable
        // extra "bmi".
        choices.performItemClick(null, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryModeEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Custom", ((BatteryModeItem) edit.getSerializableExtra("bmi")).getName());

        // Applying Normal makes Custom inactive, so its menu gains a second entry at position 1,
        // which deletes after a confirmation dialog.
        row(activity, "Normal").findViewById(R.id.check).performClick();
        row(activity, "Custom").performLongClick();
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        choices.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work the confirm button posted to the main looper runs before the database
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storedNames().contains("Custom"));
    }

    @Test
    public void theEditorSavesAModeWhoseNameIsNeitherEmptyNorTaken() {
        BatteryModeEditActivity editor = Robolectric.buildActivity(BatteryModeEditActivity.class).setup().get();
        EditText name = editor.findViewById(R.id.mode_name_edit);
        // Tried in turn on the same editor. A name of spaces only, and "normal" (a case-only
        // variant of the stored Normal), must each show an error dialog and keep the editor open.
        // "Night" is saved.
        String[] tried = {"  ", "normal", "Night"};
        String[] errors = {"The mode name cannot be empty", "A mode named normal already exists", null};
        for (int i = 0; i < tried.length; i++) {
            name.setText(tried[i]);
            editor.findViewById(R.id.savemode_button).performClick();
            if (errors[i] != null) {
                // size() > i proves a new dialog appeared for attempt i, so a leftover dialog from
                // the previous attempt cannot pass the check.
                assertTrue(errors[i], ShadowDialog.getShownDialogs().size() > i
                        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(errors[i]));
                assertFalse(editor.isFinishing());
            }
        }
        assertTrue(editor.isFinishing());
        assertEquals("Mode saved", ShadowToast.getTextOfLatestToast());
        assertTrue(storedNames().contains("Night"));

        // Index 2 is the mode named Custom, the third stored row.
        BatteryModeItem custom = ((MobileGuardApplication) app).batteryModeController.getItems().get(2);
        editor = Robolectric.buildActivity(BatteryModeEditActivity.class,
                new Intent(app, BatteryModeEditActivity.class).putExtra("bmi", custom)).setup().get();
        ((EditText) editor.findViewById(R.id.mode_name_edit)).setText("CUSTOM");
        // CUSTOM differs from another name only in case, but that name is the mode's own, so the
        // save is allowed. The row keeps its id and therefore its place in the id order.
        editor.findViewById(R.id.savemode_button).performClick();
        assertTrue("a mode keeps its own name", editor.isFinishing());
        assertEquals(Arrays.asList("Long standby", "Normal", "CUSTOM", "Night"), storedNames());
    }

    @Test
    public void thePlanIsStoredAndItsAlarmSwitchesTheMode() throws Exception {
        BatteryModePlan plan = Robolectric.buildActivity(BatteryModePlan.class).setup().get();
        // This click turns the plan on; the same click near the end of the test turns it off.
        plan.findViewById(R.id.checkbox).performClick();
        plan.findViewById(2131297085).performClick();     // the mode inside the period
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        int normal = -1;
        // Finds Normal's position in the picker by its display name rather than assuming an order;
        // it stays -1 if Normal is absent.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) if ("Normal".equals(modes.getAdapter().getItem(i))) normal = i;
        modes.performItemClick(null, normal, normal);
        // the period: from the next minute to two minutes later (the app reads the wall clock)
        Calendar at = Calendar.getInstance();
        for (int rowId : new int[]{2131296762, 2131296761}) {
            // Calendar.add is cumulative. Row 2131296762 gets now + 1 minute, then row 2131296761
            // gets now + 3 minutes, two minutes later. Calendar carries any roll-over past the
            // hour or midnight.
            at.add(Calendar.MINUTE, rowId == 2131296762 ? 1 : 2);
            pickTime(plan, rowId, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        }
        plan.findViewById(2131296716).performClick();     // save

        BatteryModeController controller = ((MobileGuardApplication) app).batteryModeController;
        // The plan stores the mode's database id, not its list position. The start alarm carries
        // that id in its mode_name extra.
        int normalId = controller.getItems().get(normal).getId();
        assertEquals(normalId, AppSettings.getTimePeriod(app));
        assertTrue(AppSettings.isPlanCheck(app));
        AlarmManager am = app.getSystemService(AlarmManager.class);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals("start and end alarms", 2, alarms.size());
        // The test does not rely on alarm order: the alarm whose intent carries Normal's id is
        // taken as the start alarm.
        ShadowAlarmManager.ScheduledAlarm startAlarm = shadowOf(alarms.get(0).operation).getSavedIntent()
                .getIntExtra("mode_name", 0) == normalId ? alarms.get(0) : alarms.get(1);
        long start = startAlarm.getTriggerAtMs();
        assertEquals(AppSettings.getScheduledTime(app, "start_time"), start);
        // Fires the start alarm's PendingIntent by hand. Idling runs the receiver, which enqueues
        // BoosterService work, and runBoosterServiceWork then executes that work.
        startAlarm.operation.send();
        ShadowLooper.idleMainLooper();
        runBoosterServiceWork();
        assertEquals("Normal", controller.getSelectedItem().getName());
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(102) != null);

        plan = Robolectric.buildActivity(BatteryModePlan.class).setup().get();
        // Moves the time two hours past the last one picked. Saving a new start must replace the
        // old start alarm, leaving two alarms in total.
        at.add(Calendar.HOUR_OF_DAY, 2);
        pickTime(plan, 2131296762, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        plan.findViewById(2131296716).performClick();
        assertEquals("a new start time replaces the old alarm", 2, shadowOf(am).getScheduledAlarms().size());
        plan = Robolectric.buildActivity(BatteryModePlan.class).setup().get();
        // Unchecking and saving must cancel both alarms.
        plan.findViewById(R.id.checkbox).performClick();
        plan.findViewById(2131296716).performClick();
        assertTrue("the plan turned off", shadowOf(am).getScheduledAlarms().isEmpty());
    }

    private void pickTime(BatteryModePlan plan, int rowId, int hour, int minute) {
        // Advances looper time before every pick, so back-to-back picks are not dropped as
        // repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // quick repeats are ignored
        plan.findViewById(rowId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime() sets the picker's fields, and the positive button then hands them to the
        // plan screen's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theAppUsageScreenListsTheAppsItIsGiven() {
        ArrayList<AppPowerDataAdapter.AppPowerInfo> apps = new ArrayList<>();
        // The entry names this app's own package, so the row label resolves to the app's name.
        apps.add(new AppPowerDataAdapter.AppPowerInfo(app.getPackageName(), 12.5));
        Intent intent = new Intent(app, AppBatteryUse.class).putParcelableArrayListExtra("appPowerInfoList", apps);
        AppBatteryUse screen = Robolectric.buildActivity(AppBatteryUse.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.app_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row without needing the list to be laid
        // out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.app_name), ((TextView) row.findViewById(R.id.app_name)).getText().toString());
    }

    /**
     * Returns today's date at hour:minute with seconds and milliseconds cleared; the time may
     * already be past.
     */
    private long today(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    private void alarmRings(int modeId, long alarmTime) throws Exception {
        // Sends the broadcast PlanAlarmReceiver gets from an alarm, carrying the mode id and the
        // alarm time, without going through AlarmManager.
        app.sendBroadcast(new Intent(app, PlanAlarmReceiver.class).putExtra("mode_name", modeId).putExtra("alarm_start_time", alarmTime));
        ShadowLooper.idleMainLooper();
        runBoosterServiceWork();
    }

    /** The work PlanAlarmReceiver enqueued, run as JobScheduler runs it: through the service's binder. */
    private void runBoosterServiceWork() throws Exception {
        // Fails unless the most recent enqueued work targets BoosterService.
        assertEquals(BoosterService.class.getName(), WorkCapture.lastWork.getComponent().getClassName());
        // A one-slot queue: dequeueWork returns the item once and then null, which ends the
        // service's loop over queued work.
        JobWorkItem[] queue = {new JobWorkItem(WorkCapture.lastWork)};
        // An anonymous subclass, so the test answers dequeueWork and completeWork itself;
        // completeWork does nothing. 10111 is the job id passed in.
        JobParameters job = new JobParameters(null, null, 10111, null, null, null, 0, false, false, false, null, null, null) {
            @Override public JobWorkItem dequeueWork() { JobWorkItem next = queue[0]; queue[0] = null; return next; }
            @Override public void completeWork(JobWorkItem work) { }
        };
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the work runs in this thread
        // Creates the service and takes its JobService binder. startJob then starts the job as the
        // scheduler would.
        IBinder binder = Robolectric.buildService(BoosterService.class).create().get().onBind(WorkCapture.lastWork);
        IJobService.Stub.asInterface(binder).startJob(job);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAlarmOutsideItsPeriodSwitchesNothingAndIsArmedAgain() throws Exception {
        BatteryModeController controller = ((MobileGuardApplication) app).batteryModeController;
        // Index 1 is Normal in the default order.
        int normalId = controller.getItems().get(1).getId();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The period is today 00:00 to 00:01, which is normally already past, so the start alarm
        // rings outside its period.
        long start = today(0, 0);
        AppSettings.setTimeValue(app, "start_time", start);
        AppSettings.setTimeValue(app, "end_time", today(0, 1));
        alarmRings(normalId, start);
        assertEquals("Custom", controller.getSelectedItem().getName());
        // Nothing switches, and the start is armed again a day later: start + 86,400,000 ms.
        assertEquals("the period is over: tomorrow's start", start + 24 * 3600 * 1000L, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        // The end is today's hour and minute two minutes from now, with seconds cleared. The ring
        // comes before that time, so it is early and must be armed again for the same end.
        long end = today(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        AppSettings.setTimeValue(app, "end_time", end);
        alarmRings(normalId, end);
        assertEquals("Custom", controller.getSelectedItem().getName());
        assertEquals("the end alarm came early: armed again", end, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void deletingTheModeThePlanUsesTurnsThePlanOff() {
        BatteryModeActivity activity = Robolectric.buildActivity(BatteryModeActivity.class).setup().get();
        // Normal becomes active, so Custom can be deleted.
        row(activity, "Normal").findViewById(R.id.check).performClick();
        BatteryModeController controller = ((MobileGuardApplication) app).batteryModeController;
        // The plan points at Custom's id, index 2.
        AppSettings.setTimePeriod(app, controller.getItems().get(2).getId());
        AppSettings.setPlanCheck(app, true);
        AppUtils.refreshProcessList(app);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // Both plan alarms must be scheduled after refreshProcessList.
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());

        row(activity, "Custom").performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mode_switch_default_info), shadowOf(confirm).getMessage().toString());
        // Confirming deletes the mode the plan uses.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.isPlanCheck(app));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // The plan's mode falls back to id 1.
        assertEquals(1, AppSettings.getTimePeriod(app));
    }

    @Test
    public void swappingThePeriodsStartAndEndArmsThePlanAgain() {
        AppSettings.setPlanCheck(app, true);
        AppSettings.setTimeValue(app, "start_time", today(10, 0));
        AppSettings.setTimeValue(app, "end_time", today(20, 0));
        BatteryModePlan plan = Robolectric.buildActivity(BatteryModePlan.class).setup().get();
        // After the first two picks the end is before the start, and the third pick puts it after.
        // Saving must still leave both alarms armed.
        int[][] picks = {{2131296761, 5}, {2131296762, 20}, {2131296761, 10}};   // end 05:00, start 20:00, end 10:00
        for (int[] pick : picks) pickTime(plan, pick[0], pick[1], 0);
        plan.findViewById(2131296716).performClick();
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
