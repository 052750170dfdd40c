/*
 * Tests OptimizationResult2Activity, which picks its title and description from the "type_value"
 * string extra and an optional "all_size" long or "key_data" int. The first test checks each
 * type's texts. The second checks which types store the optimize time in AppSettings.
 */
package com.jallaren.mobileguard.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class OptimizationResult2ActivityTest {

    private OptimizationResult2Activity open(String type, String extra, long value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptimizationResult2Activity.class)
                .putExtra("type_value", type);
        // all_size goes in as a long and key_data as an int, the type other tests read it back
        // with; a null extra adds neither.
        if ("all_size".equals(extra)) intent.putExtra(extra, value);
        if ("key_data".equals(extra)) intent.putExtra(extra, (int) value);
        return Robolectric.buildActivity(OptimizationResult2Activity.class, intent).setup().get();
    }

    private static String text(OptimizationResult2Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsTitleAndText() {
        // 1536000 bytes appear as "1.54MB": 1536000 / 1000000 = 1.536, rounded to two places.
        // key_data picks singular for 1 and plural for 3, and type "27" shows the same texts as
        // "7".
        Object[][] cases = {
                {"7", null, 0L, "Phone Boost", "Your phone is optimized"},
                {"8", "all_size", 1536000L, "Junk Clean", "1.54MB of junk cleaned"},
                {"8", null, 0L, "Junk Clean", "Your phone is clean"},
                {"9", null, 0L, "CPU Cooler", "Your CPU is cooled down"},
                {"10", null, 0L, "Wi-Fi Check", "Wi-Fi scan complete"},
                {"11", null, 0L, "Wi-Fi Boost", "Your Wi-Fi is at its best speed"},
                {"11", "key_data", 1L, "Wi-Fi Boost", "1 app stopped using your network"},
                {"11", "key_data", 3L, "Wi-Fi Boost", "3 apps stopped using your network"},
                {"27", null, 0L, "Phone Boost", "Your phone is optimized"},
        };
        for (Object[] c : cases) {
            OptimizationResult2Activity a = open((String) c[0], (String) c[1], (Long) c[2]);
            assertEquals(c[3], text(a, R.id.title));
            assertEquals(c[4], text(a, R.id.description));
        }
    }

    @Test
    public void onlyBoostCoolerAndUnknownTypesStoreTheOptimizeTime() {
        // Seconds, not milliseconds, because the stored optimize time is compared at that scale.
        long before = System.currentTimeMillis() / 1000;
        for (String type : new String[]{"8", "10", "11"}) {
            // Resetting to 0 before each open means any nonzero value comes from that open alone.
            AppSettings.setOptimizeTime(0);
            open(type, null, 0);
            assertEquals(type, 0, AppSettings.getOptimizeTime());
        }
        // The test name counts "26" as an unknown type; it stores the time just as "7" and "9" do.
        for (String type : new String[]{"7", "9", "26"}) {
            AppSettings.setOptimizeTime(0);
            open(type, null, 0);
            assertTrue(type, AppSettings.getOptimizeTime() >= before);
        }
    }
}
