package com.jallaren.mobileguard.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdMobTestFill;
import com.google.android.gms.ads.AdView;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.optimization.OptimizationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Ad placements as their screens call them, with the SDK stand-ins filled or not. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    @After
    public void noFill() {
        AdMobTestFill.noFill();
    }

    @Test
    public void theBoostScreenShowsTheFilledAdaptiveBannerInItsAdRow() {
        AdMobTestFill.fillWith("Banner headline", "body", "Open");
        OptimizationActivity screen = Robolectric.buildActivity(OptimizationActivity.class,
                OptimizationActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ViewGroup row = screen.findViewById(R.id.ad_layout);
        assertEquals(1, row.getChildCount());
        AdView banner = (AdView) row.getChildAt(0);
        assertEquals("Banner headline", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
