/*
 * Binds the settings screen to SettingActivity: onCreate registers this object as a view listener
 * on its own notifier, runs super.onCreate, and then sets the setting_main layout, which makes the
 * notifier call onViewChanged. That method looks up each view by id into the superclass's fields
 * and attaches click and checked-change listeners that forward to the superclass's handler
 * methods. It then calls initViews, so initViews sees every field already bound. IntentBuilder
 * creates intents aimed at this class and starts it, with or without a request code.
 */
package com.jallaren.mobileguard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener in injectDependencies; each setContentView overload
     * fires it after the new content is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts building a launch intent whose target is SettingActivity_, so this binding subclass
     * is the one that runs rather than SettingActivity itself.
     */
    public static SettingActivity_.IntentBuilder intentBuilder(Context context) {
        return new SettingActivity_.IntentBuilder(context);
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, so this must run after
     * onCreate swaps in onViewChangedNotifier_ and before it is swapped back; the bundle is not
     * read.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Runs after every setContentView call, so setting content again repeats all lookups and
     * replaces every listener on the new views. An id absent from the layout yields null, in which
     * case the field stays null and its listener is skipped by the guard below.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        activityName = (TextView) hasViews.internalFindViewById(R.id.activity_name);
        autoKillCheck = (CheckBox) hasViews.internalFindViewById(R.id.key_auto_kill_check);
        uninstallReminderCheck = (CheckBox) hasViews.internalFindViewById(R.id.uninstall_reminder);
        highTemperatureNotificationCheck = (CheckBox) hasViews.internalFindViewById(R.id.high_temperature_notification);
        wifiDetectReminderCheck = (CheckBox) hasViews.internalFindViewById(R.id.wifi_detect_reminder);
        weatherSwitchCheck = (CheckBox) hasViews.internalFindViewById(R.id.weather_switch);
        accessibilitySwitchCheck = (CheckBox) hasViews.internalFindViewById(R.id.setting_accessibility_switch);
        temperatureUnitCheck = (CheckBox) hasViews.internalFindViewById(R.id.temperature_unit);
        heatThresholdsText = (TextView) hasViews.internalFindViewById(R.id.heat_thresholds);
        accessibilityLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.setting_accessibility_layout);
        temperatureUnitLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.temperature_unit_layout);
        notificationResidentCheck = (CheckBox) hasViews.internalFindViewById(R.id.notification_resident_check);
        // These four fields take no cast, because the generic return type adapts to each field's
        // declared type.
        uninstallReminderLayout = hasViews.internalFindViewById(R.id.uninstall_reminder_layout);
        highTemperatureNotificationLayout = hasViews.internalFindViewById(R.id.high_temperature_notification_layout);
        wifiDetectReminderLayout = hasViews.internalFindViewById(R.id.wifi_detect_reminder_layout);
        weatherSwitchLayout = hasViews.internalFindViewById(R.id.weather_switch_layout);
        // These four views are kept only as locals, since they are needed just to attach click
        // listeners.
        View notificationResidentView = hasViews.internalFindViewById(R.id.notification_resident);
        View whiteListView = hasViews.internalFindViewById(R.id.white_list);
        View goUpView = hasViews.internalFindViewById(R.id.ic_go_up_view);
        View temperatureValueView = hasViews.internalFindViewById(R.id.temperature_value);
        if (notificationResidentView != null) {
            // The row click and the notificationResidentCheck box below go to separate handlers,
            // onNotificationResidentClick and onNotificationResidentCheckedChanged.
            notificationResidentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onNotificationResidentClick();
                }
            });
        }
        if (whiteListView != null) {
            whiteListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onWhiteListClick();
                }
            });
        }
        if (goUpView != null) {
            goUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The go-up icon behaves exactly like the system back key.
                    SettingActivity_.this.onBackPressed();
                }
            });
        }
        if (temperatureValueView != null) {
            temperatureValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onTemperatureValueClick();
                }
            });
        }
        // From here on the guards test the fields assigned above, so each handler is attached only
        // when its view exists in the layout.
        if (accessibilityLayout != null) {
            accessibilityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onAccessibilityLayoutClick();
                }
            });
        }
        if (temperatureUnitLayout != null) {
            temperatureUnitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onTemperatureUnitLayoutClick();
                }
            });
        }
        if (uninstallReminderLayout != null) {
            uninstallReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onUninstallReminderLayoutClick();
                }
            });
        }
        if (highTemperatureNotificationLayout != null) {
            highTemperatureNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onHighTemperatureNotificationLayoutClick();
                }
            });
        }
        if (wifiDetectReminderLayout != null) {
            wifiDetectReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onWifiDetectReminderLayoutClick();
                }
            });
        }
        if (weatherSwitchLayout != null) {
            weatherSwitchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onWeatherSwitchLayoutClick();
                }
            });
        }
        // Checked-change listeners fire on any change of state, including setChecked from code.
        // Because they are attached before initViews, any state initViews sets that differs from
        // the current one also runs the matching handler.
        if (autoKillCheck != null) {
            autoKillCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onAutoKillCheckedChanged(isChecked);
                }
            });
        }
        if (temperatureUnitCheck != null) {
            temperatureUnitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onTemperatureUnitCheckedChanged(isChecked);
                }
            });
        }
        if (notificationResidentCheck != null) {
            notificationResidentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onNotificationResidentCheckedChanged(isChecked);
                }
            });
        }
        if (accessibilitySwitchCheck != null) {
            accessibilitySwitchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onAccessibilitySwitchCheckedChanged(isChecked);
                }
            });
        }
        if (uninstallReminderCheck != null) {
            uninstallReminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onUninstallReminderCheckedChanged(isChecked);
                }
            });
        }
        if (highTemperatureNotificationCheck != null) {
            highTemperatureNotificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onHighTemperatureNotificationCheckedChanged(isChecked);
                }
            });
        }
        if (wifiDetectReminderCheck != null) {
            wifiDetectReminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onWifiDetectReminderCheckedChanged(isChecked);
                }
            });
        }
        if (weatherSwitchCheck != null) {
            weatherSwitchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SettingActivity_.this.onWeatherSwitchCheckedChanged(isChecked);
                }
            });
        }
        // Called last, so every field above is assigned and every listener is attached before
        // initViews runs.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current and keeps the previous notifier so it can be
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        // Any listener registered inside super.onCreate also lands on onViewChangedNotifier_,
        // because it is still current here.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Content is set after the restore, which still works because setContentView notifies
        // onViewChangedNotifier_ directly rather than the current notifier. This call is what
        // triggers onViewChanged and initViews.
        setContentView(R.layout.setting_main);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The View overloads also notify, so content swapped in by any overload gets its views
     * rebound.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type: a mismatched view type surfaces as
        // ClassCastException at the assignment, and an unknown id returns null.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< SettingActivity_.IntentBuilder >
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            // Sets the intent's target class to SettingActivity_; extras and flags are added
            // through the inherited builder methods.
            super(context, SettingActivity_.class);
        }

        /**
         * Tries a support fragment, then a framework fragment, then the context. An Activity
         * context goes through ActivityCompat so the result returns to that activity, while any
         * other context uses startActivity, which drops requestCode and returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // PostActivityStarter wraps the context so the caller can chain a transition animation
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

}
