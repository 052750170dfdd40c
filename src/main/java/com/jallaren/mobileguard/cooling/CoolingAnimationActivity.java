/*
 * Shows the cooling result text, optionally an interstitial, then a snow animation before moving
 * on to OptimizationResult2Activity. onCreate reads the launch extras and fills the title and
 * subtitle from highTemperatureType or the state code. It then either shows the interstitial,
 * whose close callback continues the flow, or calls playAnimationAndOpenResult directly when ads
 * are off or simple is set. The animation's end opens the result screen and finishes this one. The
 * back button, and the back key when backEnabled is set, lead to MainActivity with the temperature
 * string as "backtemperature".
 */
package com.jallaren.mobileguard.cooling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.InterstitialAds;
import app.loyalty.AdStatsLogger;
import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.ActionThrottle;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.UiUtils;
import com.safedk.android.utils.Logger;

import app.prefs.AppSettings;
import util.AdUtils;

/**
 * Cooling animation.
 */
public class CoolingAnimationActivity extends BaseActivity {
    /**
     * Together with simple, decides in playAnimationAndOpenResult whether the ad layout is hidden
     * and the drop animation runs.
     */
    boolean isBooster = false;
    /**
     * When true, skips the interstitial and is handed to the snow view's scheduleAnimation.
     */
    boolean simple = false;
    CoolingSnowTransitionAnimation snowAnimation;
    /**
     * While true, playAnimationAndOpenResult returns at once.
     */
    boolean finished = false;

    private String temperature;
    private int currentState;
    private int listSize = 0;
    private TextView titleText;
    private TextView subtitleText;
    private boolean backEnabled = false;
    private LinearLayout resultLayout;
    private View progressView;
    private FrameLayout adFrame;
    private LinearLayout adLayout;
    /**
     * When 1, the result text uses highTemperatureSize as its count instead of the state-based
     * text.
     */
    private int highTemperatureType;
    private int highTemperatureSize;

    /**
     * Does nothing when ActionThrottle.isRecentTap reports a recent tap. Only the layout_back id
     * is handled: it returns to MainActivity with the temperature string and finishes.
     */
    private final View.OnClickListener backClickListener = v -> {
        if (ActionThrottle.isRecentTap()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_back:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("backtemperature",
                        temperature);

                safedkStartActivity(this, intent);
                finish();
                AppLog.logVerboseTagged("MainActivityInvoke", "layout_back: CoolingAnimationActivity");
                break;

        }
    };

    /**
     * Hides the result layout and fills both texts. It must run after readIntentExtras, since it
     * reads highTemperatureType, highTemperatureSize, currentState and listSize.
     */
    private void initResultViews() {
        resultLayout = (LinearLayout) findViewById(R.id.activity_cooling_result);
        resultLayout.setVisibility(View.GONE);
        progressView = findViewById(R.id.v_imgresult);
        titleText = findViewById(R.id.text_result_first);
        subtitleText = findViewById(R.id.text_result_second);
        // For example, type 1 with size 4 shows "4 " plus the hot message. Any other type falls
        // through to the state switch.
        if (highTemperatureType == 1) {
            String msg = highTemperatureSize + " "
                    + getResources().getString(R.string.cooling_app_hot_msg_in_cooling);
            titleText.setText(msg);
            subtitleText.setText(getResources()
                    .getString(R.string.cooling_app_hot_tip_in_cooling));
        } else {
            showResultText(currentState);
        }

        adFrame = (FrameLayout) findViewById(R.id.cooling_ad_frame);
        LinearLayout bootBanner = (LinearLayout) findViewById(R.id.native_ad_container);
        LinearLayout bannerAdContainer = (LinearLayout) findViewById(R.id.banner_ad_container);


    }

    private void initButtons() {
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.layout_back);
        backButton.setOnClickListener(backClickListener);

        // hide the share option
        ImageView shareOption = findViewById(R.id.selected_option);
        shareOption.setVisibility(View.GONE);
        TextView shareText = findViewById(R.id.tv_share);
    }

    /**
     * All reads share one try. With no extras, getExtras() is null and the temperature read
     * throws, so isBooster and simple are set but temperature stays null. currentState, listSize
     * and both high-temperature fields then keep 0, not their -1 defaults.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        try {
            isBooster = intent.getBooleanExtra("isBooster", false);
            simple = intent.getBooleanExtra("simple", false);
            temperature = (String) intent.getExtras().get("temperature");
            currentState = intent.getIntExtra("CurrentState", -1);
            listSize = intent.getIntExtra("listsize", -1);
            highTemperatureType = intent.getIntExtra("high_temperature_type", -1);
            highTemperatureSize = intent.getIntExtra("high_temperature_size", -1);
        } catch (Exception e) {
        }
    }

    /**
     * Clicks and impressions are logged only for placement id "4". Closing the ad is what
     * continues to the snow animation. A new LinearLayout that is not attached to the layout is
     * passed as the container.
     */
    private void showInterstitialAd() {
        InterstitialAds.showAdInContainer(new AdEventListener() {
            @Override
            public void onAdClicked(AdInfo adInfo, int offset) {
                String placementId = adInfo.getPlaceId();
                if (!"4".equals(placementId)) {
                    return;
                }
                AdStatsLogger.logAdEvent("Ad_Clicks", "CoolerResultPage_Interstitial_AdClick_", adInfo);
            }

            @Override
            public void onAdClosed(AdInfo adInfo, int i) {
                playAnimationAndOpenResult();
            }


            @Override
            public void onAdShown(AdInfo adInfo, int i) {
                String placementId = adInfo.getPlaceId();
                if (!"4".equals(placementId)) {
                    return;
                }
                AdStatsLogger.logAdEvent("Ad_Impressions", "CoolerResultPage_Interstitial_AdShow_", adInfo);
            }
        }, new LinearLayout(this));
    }

    /**
     * States 1–4 and 7 show listSize with a message and post the result through
     * UiUtils.postTaskAsync. States 1, 3 and 7 also increase the heating cool count. States 5, 6
     * and 8–10 show fixed texts, and any other value, including -1, uses the default.
     */
    private void showResultText(int currentState) {
        switch (currentState) {
            case 1:
                String stateCooled = listSize + " " + getResources().getString(R.string.cooling_app_hot_msg_in_cooling);
                titleText.setText(stateCooled);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling));
                UiUtils.postTaskAsync(getApplicationContext(), currentState, temperature, listSize);
                AppSettings.increaseHeatingCoolCount();
                break;

            case 2:
                String stateSpeedup = listSize + " " + getResources().getString(R.string.cooling_done_memory);
                titleText.setText(stateSpeedup);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling));
                UiUtils.postTaskAsync(getApplicationContext(), currentState, temperature, listSize);
                break;
            case 3:
                // States 3 and 4 also post the "apps" string extra, which is null when the intent
                // lacks it.
                UiUtils.postTaskAsync(getApplicationContext(), currentState, temperature, listSize, getIntent().getStringExtra("apps"));
                String pre = listSize + " " + getResources().getString(R.string.cooling_desc_processes);
                titleText.setText(pre);
                subtitleText.setText(getResources()
                        .getString(R.string.cooling_app_hot_tip_in_cooling));
                AppSettings.increaseHeatingCoolCount();
                break;
            case 4:
                String stateChargeProcessReduced = listSize + " " + getResources().getString(R.string.cooling_desc_processes);
                titleText.setText(stateChargeProcessReduced);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling));
                UiUtils.postTaskAsync(getApplicationContext(), currentState, temperature, listSize, getIntent().getStringExtra("apps"));
                break;
            case 5:
                String stateNoneCooled = getResources().getString(R.string.cooling_apps_status_healthy);
                titleText.setText(stateNoneCooled);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling_none));
                break;
            case 6:
                String stateNoneChargeProcess = getResources().getString(R.string.cooling_app_hot_msg_in_cooling_charging);
                String stateNoneString = getResources().getString(R.string.cooling_app_hot_tip_in_cooling_none);
                titleText.setText(stateNoneChargeProcess);
                subtitleText.setText(stateNoneString);
                break;
            case 7:
                String stateBadProcess = listSize + " " + getResources().getString(R.string.cooling_desc_processes);
                titleText.setText(stateBadProcess);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling));
                // State 7 is posted as state 1. For example, listSize 3 shows "3 " plus the
                // processes text and posts (1, temperature, 3).
                UiUtils.postTaskAsync(getApplicationContext(), 1, temperature, listSize);
                AppSettings.increaseHeatingCoolCount();
                break;
            case 8:
                String stateChargeProcess = getResources().getString(R.string.cooling_app_hot_msg_in_cooling_charging);
                String tempInfo = getResources().getString(R.string.cooling_app_hot_tip_in_cooling_charging);
                titleText.setText(stateChargeProcess);
                subtitleText.setText(tempInfo);
                break;
            case 9:
                String stateText = getResources().getString(R.string.cooling_apps_status_good);
                titleText.setText(stateText);
                subtitleText.setText(getResources().getString(R.string.cooling_app_hot_tip_in_cooling_none));
                break;
            case 10:
                String stateNoneCharge = getResources().getString(R.string.cooling_apps_status_good);
                String tempNoneChargeMsg = getResources().getString(R.string.cooling_app_hot_tip_in_cooling_applock);
                titleText.setText(stateNoneCharge);
                subtitleText.setText(tempNoneChargeMsg);
                break;
            default:
                String stateDefaultText = getResources().getString(R.string.cooling_apps_status_good);
                String subtitleDefaultText = getResources().getString(R.string.cooling_app_hot_tip_in_cooling_applock);
                titleText.setText(stateDefaultText);
                subtitleText.setText(subtitleDefaultText);
                break;
        }
    }

    /**
     * All views, including adLayout and snowAnimation, are looked up here, before onCreate chooses
     * the ad or animation path that uses them.
     */
    protected void initViews() {
        initButtons();
        initResultViews();
        snowAnimation = findViewById(R.id.snow_view);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, whatever backEnabled holds. The rest runs only
        // when backEnabled is true.
        super.onBackPressed();
        if (!backEnabled) {
            return;
        }
        // When ActionThrottle reports a call within 2000 ms, only a log is written. Otherwise it
        // returns to MainActivity with the temperature and finishes.
        if (ActionThrottle.isWithinInterval(2000)) {
            AppLog.logVerboseTagged("MainActivityInvoke", "onKeyDown: CoolingActivity1");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("backtemperature", temperature);

            safedkStartActivity(this, intent);
            finish();
            AppLog.logVerboseTagged("MainActivityInvoke", "onKeyDown: CoolingActivity2");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cooling_animation);
        readIntentExtras();
        initViews();
        // The result is discarded. onBackPressed makes the same 2000 ms query later.
        ActionThrottle.isWithinInterval(2000);

        // The interstitial is shown only when ads are allowed and simple is false.
        // AnalyseActivity's quick path sends simple true, so it goes straight to the animation.
        if (!(AdUtils.isAdFree() || simple)) {
            showInterstitialAd();
        } else {
            playAnimationAndOpenResult();
        }
    }


    /**
     * Reached either directly from onCreate or from the interstitial's close callback.
     */
    void playAnimationAndOpenResult() {
        if (finished) {
            return;
        }

        // In the full flow (neither simple nor booster), hides the ad layout and starts the drop
        // animation. The snow view is made visible and scheduled in every case.
        if (!simple && !isBooster) {
            adLayout.setVisibility(View.GONE);
            snowAnimation.setVisibility(View.VISIBLE);
            snowAnimation.startDropAnimation();
        }
        snowAnimation.setVisibility(View.VISIBLE);
        // Receives simple and 200. The end callback opens OptimizationResult2Activity with
        // type_value "9", suppresses the transition and finishes.
        snowAnimation.scheduleAnimation(simple, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent();
                intent.setClass(CoolingAnimationActivity.this,
                        OptimizationResult2Activity.class);
                intent.putExtra("type_value", "9");

                safedkStartActivity(CoolingAnimationActivity.this, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    // Starts the activity through the SafeDK call logger.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
