/*
 * Builds real screens under Robolectric while the AdMob and AppLovin test-fill hooks are either
 * given content or left answering no fill. Each test then checks what the ad row holds, what is
 * cached per placement id, and which screen opens next. Loads and delays complete only when the
 * paused main looper is advanced by the set durations. The after-method resets both fills and
 * removes the cached results for the placement ids these tests touch, so one test's ads are not
 * seen by the next.
 */
package com.jallaren.mobileguard.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.AppLovinTestFill;
import com.google.android.gms.ads.AdMobTestFill;
import com.google.android.gms.ads.AdView;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.ad.admob.AdMobNativeRequest;
import com.jallaren.mobileguard.cooling.AnalyseActivity;
import com.jallaren.mobileguard.cooling.CoolingAnimationActivity;
import com.jallaren.mobileguard.optimization.OptimizationActivity;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;
import com.jallaren.mobileguard.screen.USBBroadcastReceiver;
import com.jallaren.mobileguard.ui.MainActivity;
import com.library.ad.core.AdManager;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import adconfig.AdConfigRegistry;
import placement.AdPlacementView;
import util.AdUtils;

/**
 * Ad placements as their screens call them (config, request, SDK stand-in, cached result, show
 * strategy, view), with the stand-ins filled by the test or answering no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    @After
    public void noFill() {
        AdMobTestFill.noFill();
        AppLovinTestFill.noFill();
        // A second of looper time lets any load still in flight finish before its result is
        // removed below. Without it, a late result could be cached after the removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // These ids must cover every placement a test here can fill; a placement left out keeps
        // its result.
        for (String place : new String[]{"2", "4", "7", "23", "25"}) {
            AdManager.removeResult(place);
        }
    }

    @Test
    public void theBoostScreenShowsTheFilledAdaptiveBannerInItsAdRow() {
        // The fill is set before the screen is built, because the assertions below expect the
        // screen's banner request during setup to receive it.
        AdMobTestFill.fillWith("Banner headline", "body", "Open");
        OptimizationActivity screen = Robolectric.buildActivity(OptimizationActivity.class,
                OptimizationActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // 200 ms of looper time lets the banner request complete and attach its view before the
        // row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ViewGroup row = screen.findViewById(R.id.ad_layout);
        assertEquals(1, row.getChildCount());
        // The cast and the child read assume the filled AdView holds the headline TextView as its
        // first child.
        AdView banner = (AdView) row.getChildAt(0);
        assertEquals("Banner headline", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    /**
     * Builds the intent CoolingAnimationActivity receives after a CPU check. The keys and value
     * types of the extras must match what that screen reads; temperature is passed as a String.
     */
    private static Intent afterCpuCheck() {
        return new Intent(RuntimeEnvironment.getApplication(), CoolingAnimationActivity.class)
                .putExtra("fromcheck", true).putExtra("listsize", 2)
                .putExtra("CurrentState", 3).putExtra("temperature", "41");
    }

    /**
     * Advances the main looper by the given time, then returns the next activity the application
     * started, or null if there is none. That activity is also removed from the queue.
     */
    private static Intent resultOpenedWithin(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theCoolerShowsThePreloadedInterstitialAndOpensItsResultWhenTheAdCloses() {
        // The fill is set before MainActivity and AnalyseActivity are built; once they are set up,
        // placement 4 is expected to be cached.
        AppLovinTestFill.fillWith("Interstitial", "body", "Play");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(AnalyseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drops the activities those screens started, so resultOpenedWithin sees only what the
        // cooler starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(AdPlacementView.hasAd("4"));

        Robolectric.buildActivity(CoolingAnimationActivity.class, afterCpuCheck()).setup();
        // Checked right after setup with no idling, so the cached ad must be taken out
        // synchronously when it is shown.
        assertFalse("shown, so no longer cached", AdPlacementView.hasAd("4"));
        // The result screen must open within ten seconds of looper time after the ad is shown.
        Intent next = resultOpenedWithin(Duration.ofSeconds(10));
        assertEquals(OptimizationResult2Activity.class.getName(), next.getComponent().getClassName());
        // type_value is read as a String extra, not an int.
        assertEquals("9", next.getStringExtra("type_value"));
    }

    @Test
    public void withNoFillTheCoolerGoesOnToItsResult() {
        // Nothing is filled here, so the cooler finds no ad and must still open its result within
        // the same ten seconds.
        Robolectric.buildActivity(CoolingAnimationActivity.class, afterCpuCheck()).setup();
        Intent next = resultOpenedWithin(Duration.ofSeconds(10));
        assertEquals(OptimizationResult2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    // The screen asks while the USB-connect preload of the same placement is still loading.
    public void aBannerTheBoostScreenAsksForWhileTheChargeScreenPreloadsItShowsWhenTheLoadEnds() {
        AdMobTestFill.fillWith("Charge banner", "body", "Open");
        // Calls the receiver directly with a connected, configured USB state, which starts the
        // preload the test waits on.
        new USBBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true).putExtra("configured", true));
        // Asserted before any idling: the preload has not finished, so nothing is cached yet.
        assertFalse(AdPlacementView.hasAd("23"));

        // The boost screen asks while that load is pending. Its row holding one child after idling
        // shows the pending result reached the screen rather than being dropped.
        OptimizationActivity screen = Robolectric.buildActivity(OptimizationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup row = screen.findViewById(R.id.ad_layout);
        assertEquals(1, row.getChildCount());
    }

    @Test
    public void theMixedPlacementOffersNativesToItsNativeSlotAndInterstitialsToItsInterstitialSlot() {
        AdConfigRegistry registry = AdConfigRegistry.getInstance();
        // getAdClass takes a placement id, an empty second key and a slot type. Placement 1 gives
        // the AdMob native request for type 1 and the AppLovin interstitial request for type 3.
        assertEquals(AdMobNativeRequest.class, registry.getAdClass("1", "", 1));
        assertEquals(ApplovinInterstitialRequest.class, registry.getAdClass("1", "", 3));
    }

    @Test
    public void anAdFreeUserGetsNoBannerEvenWhenTheNetworkWouldFill() {
        AdMobTestFill.fillWith("Banner headline", "body", "Open");
        // The flag is reset in the finally block, so a failed assertion cannot leave it set for
        // later tests.
        AdUtils.setAdFree(true);
        try {
            OptimizationActivity screen = Robolectric.buildActivity(OptimizationActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
            // Placement 2 must have nothing cached either, so the fill was not kept for later.
            assertFalse(AdPlacementView.hasAd("2"));
        } finally {
            AdUtils.setAdFree(false);
        }
    }
}
