/*
 * Opens the boost, clean, result and detect screens from other app versions, each with only the
 * extras its callers send, and checks that each one gets as far as having a content view. A single
 * helper builds and resumes each screen, then runs the main looper for two seconds before
 * checking. Every screen runs in the same test method, so the first one that throws or has no
 * content view fails the whole test.
 */
package com.jallaren.mobileguard.optimization;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.junkclean.CleanResultActivity;
import com.jallaren.mobileguard.junkclean.JunkCleanActivity;
import com.jallaren.mobileguard.module.detect.DetectResultActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The other versions' screens open by intent, with the extras their callers sent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    /**
     * Passes the caller's extras on an explicit intent for the screen, takes the screen through
     * create, start and resume, then lets two seconds of queued and delayed main-looper work run.
     * The content view is checked only after that, so a crash in work posted from onCreate or
     * onResume also fails the test. The failure message is the screen's class name.
     */
    private static void open(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(screen.getName(), a.findViewById(android.R.id.content));
    }

    @Test
    public void otherVersionScreensOpen() {
        open(JunkCleanActivity.class, new Intent());
        // 1024L * 1024 is 1,048,576, passed as a long so a screen that reads a long extra finds
        // it.
        open(CleanResultActivity.class, new Intent().putExtra("all_size", 1024L * 1024).putExtra("source_type", 0));
        open(OptimizationResultActivity.class, new Intent().putExtra("memory_size", 2048L));
        open(SuperOptimizationActivity.class, new Intent().putExtra("super_optimize", 2048L)
                .putExtra("checked_list", new ArrayList<com.jallaren.mobileguard.cooling.Application>()));
        // The detect screen's key_data extra is a list of string resource ids, not a list of
        // strings.
        ArrayList<Integer> found = new ArrayList<>();
        found.add(R.string.wifi_encrypted); // the old check's key for an open network
        open(DetectResultActivity_.class, new Intent().putIntegerArrayListExtra("key_data", found));
    }
}
