/*
 * Shows and edits the app's settings: initViews loads the check boxes from their stored values,
 * the CheckedChanged handlers write each change back, and the row Click handlers either toggle a
 * row's box or open another screen. onResume refreshes what can change elsewhere, namely the
 * accessibility switch from the system state and the heat threshold edited on its own screen.
 * Auto-kill lives in app.prefs.AppSettings, the resident notification in NotificationService, and
 * the other values in app.settings.AppSettings.
 */
package com.jallaren.mobileguard.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.cooling.WhiteListActivity;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.util.UiUtils;

import app.prefs.AppSettings;

/**
 * The settings screen (layout setting_main, bound by SettingActivity_). Each row's check box shows
 * its setting and writes it back when it changes; a tap on a row flips its check box.
 */
public class SettingActivity extends BaseActivity {
    /**
     * These fields are filled in by SettingActivity_, as the class comment says; nothing in this
     * class assigns them.
     */
    TextView activityName;
    TextView heatThresholdsText;
    CheckBox autoKillCheck;
    CheckBox uninstallReminderCheck;
    CheckBox highTemperatureNotificationCheck;
    CheckBox wifiDetectReminderCheck;
    CheckBox weatherSwitchCheck;
    CheckBox accessibilitySwitchCheck;
    CheckBox temperatureUnitCheck;
    CheckBox notificationResidentCheck;
    RelativeLayout accessibilityLayout;
    RelativeLayout temperatureUnitLayout;
    View uninstallReminderLayout;
    View highTemperatureNotificationLayout;
    View wifiDetectReminderLayout;
    View weatherSwitchLayout;

    /**
     * Accessibility is left to onResume because it follows the system and can change while the
     * screen is away; weatherSwitchCheck is not loaded and keeps its layout default.
     */
    void initViews() {
        activityName.setText(R.string.tab_title_setting);
        autoKillCheck.setChecked(AppSettings.isAutoKill(this));
        uninstallReminderCheck.setChecked(app.settings.AppSettings.getUninstallReminder());
        highTemperatureNotificationCheck.setChecked(app.settings.AppSettings.getTemperatureReminder());
        wifiDetectReminderCheck.setChecked(app.settings.AppSettings.getWifiReminder());
        temperatureUnitCheck.setChecked(app.settings.AppSettings.getTemperatureUnit());
        notificationResidentCheck.setChecked(NotificationService.Companion.getShowNotification());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If this changes the box, onAccessibilitySwitchCheckedChanged sees the box match the
        // system and does nothing, so the re-sync does not reopen the settings.
        accessibilitySwitchCheck.setChecked(UiUtils.isAccessibilityServiceEnabled(this));
        updateHeatThresholds();
    }

    /** The threshold is stored in Celsius and shown in the chosen unit. */
    private void updateHeatThresholds() {
        // Example: a stored 45 shows as 45℃ with the Celsius unit, otherwise as the Fahrenheit
        // value of 45, which is 113, with ℉.
        int heat = app.settings.AppSettings.getHeatThresholds();
        if (app.settings.AppSettings.getTemperatureUnit()) {
            heatThresholdsText.setText(heat + "\u2103");
        } else {
            heatThresholdsText.setText(UiUtils.celsiusToFahrenheit(heat, 1) + "\u2109");
        }
    }

    void onNotificationResidentClick() {
        // Row taps only flip the box and leave the write to the matching change handler, so
        // tapping the row and tapping the box take one path.
        notificationResidentCheck.toggle();
    }

    void onWhiteListClick() {
        startActivity(new Intent(this, WhiteListActivity.class));
    }

    void onTemperatureValueClick() {
        // The threshold edited there is read again by onResume on return.
        TempChangeValueActivity_.intentBuilder(this).start();
    }

    void onAccessibilityLayoutClick() {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    void onTemperatureUnitLayoutClick() {
        temperatureUnitCheck.toggle();
    }

    void onUninstallReminderLayoutClick() {
        uninstallReminderCheck.toggle();
    }

    void onHighTemperatureNotificationLayoutClick() {
        highTemperatureNotificationCheck.toggle();
    }

    void onWifiDetectReminderLayoutClick() {
        wifiDetectReminderCheck.toggle();
    }

    void onWeatherSwitchLayoutClick() {
        weatherSwitchCheck.toggle();
    }

    void onAutoKillCheckedChanged(boolean isChecked) {
        // Auto-kill is the one setting kept in app.prefs.AppSettings, which takes the context.
        AppSettings.setAutoKill(this, isChecked);
    }

    void onTemperatureUnitCheckedChanged(boolean isChecked) {
        app.settings.AppSettings.setTemperatureUnit(isChecked);
        // The threshold text is redrawn at once so it matches the new unit.
        updateHeatThresholds();
    }

    void onNotificationResidentCheckedChanged(boolean isChecked) {
        NotificationService.Companion.setShowNotification(isChecked);
        // The stored flag and the running notification change together, so the notification
        // follows the box right away.
        if (isChecked) {
            NotificationService.Companion.startNotification();
        } else {
            NotificationService.Companion.stopNotification();
        }
    }

    /** The switch follows the system setting: turning it either way opens the accessibility settings. */
    void onAccessibilitySwitchCheckedChanged(boolean isChecked) {
        // Only a flip that disagrees with the system state opens the settings; the system setting
        // is not changed from here.
        if (isChecked != UiUtils.isAccessibilityServiceEnabled(this)) {
            onAccessibilityLayoutClick();
        }
    }

    void onUninstallReminderCheckedChanged(boolean isChecked) {
        app.settings.AppSettings.setUninstallReminder(isChecked);
    }

    void onHighTemperatureNotificationCheckedChanged(boolean isChecked) {
        app.settings.AppSettings.setTemperatureReminder(isChecked);
    }

    void onWifiDetectReminderCheckedChanged(boolean isChecked) {
        app.settings.AppSettings.setWifiReminder(isChecked);
    }

    /** This version has no weather feature: the row stays hidden and its switch stores nothing. */
    void onWeatherSwitchCheckedChanged(boolean isChecked) {
    }
}
