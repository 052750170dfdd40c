/*
 * Tests DetectActivity's network check. A connected network of a chosen type is faked, and the
 * check runs on the main looper's fake clock until it opens the result screen with type "10". The
 * step rows are then read back as text plus whether each was drawn in the found color. On Wi-Fi
 * with the configuration below, six rows appear and the DNS step is found; on mobile data, four
 * rows appear.
 */
package com.jallaren.mobileguard.module.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void connect(int type) {
        // Makes the active network a connected one of the given type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** Runs the check to its end and gives each step's row as "text|found". */
    private List<String> runCheck() {
        DetectActivity detect = Robolectric.buildActivity(DetectActivity.class).setup().windowFocusChanged(true).get();
        // Forty steps of 500 ms give 20 s of fake time, enough for every step to finish and the
        // result screen to open.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationResult2Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("10", result.getStringExtra("type_value"));
        ViewGroup rows = (ViewGroup) ((ViewGroup) detect.findViewById(R.id.detect_text)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // A row counts as found only when its text color equals this exact value.
            shown.add(row.getText() + "|" + (row.getCurrentTextColor() == 0xFFFCD94B));
        }
        return shown;
    }

    @Test
    public void onAnOpenWifiTheDnsStepIsFoundAndTheResultPageOpens() {
        connect(ConnectivityManager.TYPE_WIFI);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The configuration gets only an SSID, quoted as WifiConfiguration stores it; the id from
        // addNetwork ties it to the connection info below.
        WifiConfiguration open = new WifiConfiguration();
        open.SSID = "\"Cafe\"";
        int id = wifi.addNetwork(open);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);

        List<String> shown = runCheck();
        // Row 0 (DNS) is found; row 4 (ARP spoofing) is not.
        assertEquals("DNS safety|true", shown.get(0));
        assertEquals(6, shown.size());
        assertEquals("ARP spoofing|false", shown.get(4));
    }

    @Test
    public void onMobileDataOnlyFourStepsAreShown() {
        connect(ConnectivityManager.TYPE_MOBILE);
        List<String> shown = runCheck();
        assertEquals(4, shown.size());
        // On mobile data, row 1 is signal jamming, shown as not found.
        assertEquals("Signal jamming|false", shown.get(1));
    }
}
