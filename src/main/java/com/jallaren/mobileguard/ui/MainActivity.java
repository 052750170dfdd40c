/*
 * Wires the seven home-screen entries to one click handler that starts the matching screen, and on
 * creation starts the notification and core services and may offer an update. handleIntent runs
 * both on creation and for each new intent: it shows a handed-back temperature and may open the
 * battery modes. The first-run flag is cleared on every creation.
 */
package com.jallaren.mobileguard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.batterymode.BatteryModeActivity;
import com.jallaren.mobileguard.cooling.AnalyseActivity;
import com.jallaren.mobileguard.junkclean.JunkClean2Activity;
import com.jallaren.mobileguard.module.boost.BoostScanAnimatorActivity;
import com.jallaren.mobileguard.module.detect.DetectActivity;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.optimization.OptimizationActivity;
import com.jallaren.mobileguard.service.CoreService;
import com.jallaren.mobileguard.util.UiUtils;

import app.prefs.AppSettings;

/**
 * The home screen: the entries of the cooler, phone boost, junk clean, Wi-Fi check, Wi-Fi boost,
 * battery modes and settings. It shows the temperature the cooler hands back in "backtemperature"
 * and opens the battery modes for the widget's data://nqbooster?batteryView=true.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView temperatureText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        temperatureText = findViewById(R.id.main_temperature);
        // Every entry shares this activity as listener and onClick tells them apart by view id, so
        // a new entry needs its id here and a branch there.
        int[] entries = {R.id.main_cooler, R.id.main_boost, R.id.main_junk_clean, R.id.main_wifi_detect,
                R.id.main_wifi_boost, R.id.main_battery_mode, R.id.main_settings};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        NotificationService.Companion.startNotification();
        CoreService.start();
        UpdateDialog.Companion.maybeShowUpdate();
        // The battery view opens only on a fresh start; when the activity is recreated with saved
        // state, such as after rotation, it would otherwise open a second time.
        handleIntent(getIntent(), savedInstanceState == null);
        AppSettings.setFirstRun(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one that created the
        // activity.
        setIntent(intent);
        // A new intent always counts as a fresh request, so it may open the battery modes.
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean openBatteryView) {
        String back = intent.getStringExtra("backtemperature");
        if (back != null) {
            // The cooler hands back Celsius; it is shown in the unit chosen in Settings.
            if (app.settings.AppSettings.getTemperatureUnit()) {
                // The Celsius path shows the extra exactly as it came, with only the sign
                // appended.
                back += "\u2103";
            } else {
                // Only the Fahrenheit path parses the extra, so a non-numeric value throws
                // NumberFormatException here.
                back = UiUtils.celsiusToFahrenheit(Double.parseDouble(back), 1) + "\u2109";
            }
            temperatureText.setText(getString(R.string.main_temperature, back));
        }
        Uri data = intent.getData();
        if (openBatteryView && data != null && "true".equals(data.getQueryParameter("batteryView"))) {
            startActivity(new Intent(this, BatteryModeActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_cooler) {
            startActivity(new Intent(this, AnalyseActivity.class)
                    .putExtra("from_type", 1));
        } else if (id == R.id.main_boost) {
            startActivity(new Intent(this, OptimizationActivity.class));
        } else if (id == R.id.main_junk_clean) {
            startActivity(new Intent(this, JunkClean2Activity.class));
        } else if (id == R.id.main_wifi_detect) {
            startActivity(new Intent(this, DetectActivity.class));
        } else if (id == R.id.main_wifi_boost) {
            startActivity(new Intent(this, BoostScanAnimatorActivity.class));
        } else if (id == R.id.main_battery_mode) {
            startActivity(new Intent(this, BatteryModeActivity.class));
        } else if (id == R.id.main_settings) {
            // SettingActivity_ is started instead of SettingActivity because it is what binds the
            // layout and the fields SettingActivity uses.
            SettingActivity_.intentBuilder(this).start();
        }
    }
}
