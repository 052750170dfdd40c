/*
 * Shows a bouncing "analysing" screen while it reads the battery, then routes to the next cooling
 * step. Each onResume registers for battery broadcasts. The first broadcast handled per resume
 * computes a temperature, stores it in AppSettings and passes it with charging and source flags to
 * a TaskMgrImp through CoolingCallback.onUpdate, along with this activity as the EventCallback.
 * onEvent then takes a state code, an app list and a temperature, opens CoolingAnimationActivity
 * or CheckCpuActivity, stops the animation and finishes. Every start path checks animator, so only
 * one bouncing animator exists at a time.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.InterstitialAds;
import app.prefs.AppSettings;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.UiUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import placement.AdPlacementView;
import util.AdUtils;

public class AnalyseActivity extends BaseActivity implements EventCallback {
    /**
     * State code from the latest onEvent. It stays -1 until an Integer arrives in the first slot.
     */
    private int currentState = -1;
    private String temperature;
    private final List<NqApplication> appList = new ArrayList<>();
    private Intent nextIntent;
    /**
     * True only when launched with from_type 1. It then forces the charging flag sent to the task
     * manager to false and is passed on to it.
     */
    boolean fromMainView = false;
    /**
     * Gate so only the first battery broadcast after each onResume is processed. onResume clears
     * it, and the receiver sets it before doing any work.
     */
    private boolean isReceiving;

    private MediaPlayer mediaPlayer;
    private CoolingCallback taskManager;
    private ObjectAnimator animator;

    private ImageView bottomImage;
    private ImageView animatedImage;
    private ImageView topImage;
    private ImageView baseImage;

    private LinearLayout adContainer;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || isReceiving) {
                return;
            }

            isReceiving = true;
            AppLog.logVerboseTagged("AnalyseActivity", "Analyse receiving date start");
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                // 电池温度
                int temp = intent.getIntExtra("temperature", 0); // 单位0.1度C
                String outStr = UiUtils.randomizeTemperature(temp);
                AppLog.logVerboseTagged("AnalyseActivity", "onReceive out:" + outStr + "° C");
                double out = Double.valueOf(outStr);
                AppLog.logVerboseTagged("AnalyseActivity", "onReceive out1:" + out + "° C");

                boolean isCharging;
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                // Adds a random offset in [0, 0.5) degrees, then formats and parses the result
                // again; for example, 36.0 may become 36.3.
                double out2 = out + (Math.random() * 0.5);
                String formatTemp = UiUtils.formatTemperature(out2);
                double outTemp = Double.valueOf(formatTemp);
                AppLog.logVerboseTagged("AnalyseActivity", "onReceive out2:" + outTemp + "° C");
                // A "temperature" string extra on the launch intent replaces the battery-derived
                // value. For example, "38.2" becomes 38.2, while an unparsable string is printed
                // and the battery value stays.
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null) {
                    String temperatureString = getIntent().getExtras().getString("temperature");
                    AppLog.logVerboseTagged("AnalyseActivity", "temperature from main view:"+out);
                    if(!TextUtils.isEmpty(temperatureString)){
                        try {
                            double getTemp;
                            getTemp = Double.valueOf(temperatureString);
                            outTemp = getTemp;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }
                AppSettings.saveTemperature(outTemp);

                // Charging is reported only when the screen was not opened from the main view, so
                // from_type 1 always sends false here.
                taskManager.onUpdate(
                	outTemp /* battery temperature */,
		            !fromMainView && isCharging /* charging */,
		            fromMainView,
		            AnalyseActivity.this);
            }
        }
    };



    /**
     * Moves the top and bottom images to the bouncing image's current offset minus 6 dp, and fires
     * the text swap once the bounce rises high enough.
     */
    private final ValueAnimator.AnimatorUpdateListener translationListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(final ValueAnimator animation) {
            try {
                topImage.setTranslationY(Float.parseFloat(animation.getAnimatedValue().toString()) - UiUtils.dpToPx(AnalyseActivity.this, 6));
                bottomImage.setTranslationY(Float.parseFloat(animation.getAnimatedValue().toString()) - UiUtils.dpToPx(AnalyseActivity.this, 6));

                // Threshold is |-(base height) - second_text_padding_top_margin| - 100 dp. For
                // example, a 600 px base, a 40 px margin and 100 dp = 300 px give 340, so the swap
                // fires once the offset reaches -340.
                double anInt = Math.abs(
                        -baseImage.getHeight() - AnalyseActivity.this.getResources().getDimensionPixelOffset(R.dimen.second_text_padding_top_margin)
                ) - UiUtils.dpToPx(AnalyseActivity.this, 100);
                    // animationDone is never cleared, so the text swap plays once per activity
                    // instance, even across repeated bounces or a rebuilt animator.
                    if (Math.abs(Float.parseFloat(animation.getAnimatedValue().toString()))
                            >= anInt && !animationDone) {
                    animationDone = true;
                        playTextAnimation();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };
    private boolean animationDone = false;

    /**
     * Slides the analysing text out. When that ends, it sets the analysing_two string and attaches
     * the push-up animation.
     */
    private void playTextAnimation() {
        Animation pushDownOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        final TextView textView = (TextView) findViewById(R.id.analyse_text);
        pushDownOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation pushUpIn = AnimationUtils.loadAnimation(AnalyseActivity.this, R.anim.push_up_in);
                textView.setText(getResources().getString(R.string.analysing_two));
                textView.setAnimation(pushUpIn);
            }
        });

        textView.startAnimation(pushDownOut);
    }


    /**
     * Returns early when an animator already exists, so the focus callback and the delayed timer
     * task can both call this without stacking animators.
     */
    private void startBounceAnimation() {
        if (animator != null) {
            return;
        }

        // Animates 0 → -(base height + 47 dp) → 0. Before layout the base height reads 0, so the
        // peak would only be 47 dp.
        animator = ObjectAnimator.ofFloat(animatedImage, "translationY",
                0,
                -baseImage.getHeight() - UiUtils.dpToPx(getApplicationContext(), 47),
                0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(translationListener);
        animator.setDuration(1800);
        animator.setStartDelay(100);
        // Repeats forever in REVERSE mode, so it runs until cancelled in onEvent, onStop or
        // onDestroy.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    /**
     * The field is nulled only after stop and release succeed. An IllegalStateException from stop
     * skips release and leaves the field set.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    protected void bindViews() {
        bottomImage = (ImageView) findViewById(R.id.bottom_image);
        animatedImage = (ImageView) findViewById(R.id.animated_image);
        topImage = (ImageView) findViewById(R.id.top_image);
        adContainer = (LinearLayout) findViewById(R.id.banner_ad);
        baseImage = (ImageView) findViewById(R.id.base_image);
    }

    /**
     * Work is posted to the UI thread, and any call without exactly three values is ignored.
     */
    @Override
    public void onEvent(final Object... result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.length == 3) {
                    // A non-Integer first value keeps the previous state. A null or non-ArrayList
                    // second value keeps the previous list.
                    if (result[0] instanceof Integer) {
                        currentState = (int) result[0];
                    }

                    if (result[1] != null) {
                        if (result[1] instanceof ArrayList) {
                            final ArrayList<NqApplication> list = (ArrayList<NqApplication>) result[1];
                            appList.clear();
                            appList.addAll(list);
                        }
                    }

                    // String.valueOf turns null into "null", which is then forwarded as the
                    // temperature extra.
                    temperature = String.valueOf(result[2]);

                    // && binds tighter than ||, so the quick path is taken for state 5 or more
                    // (except state 7 with apps), or whenever the current epoch second minus
                    // getOptimizeTime() is at most 120. For example, state 7 with 3 apps and an
                    // old optimize time goes to CheckCpuActivity, while state 7 with an empty
                    // list, or state 6, goes to CoolingAnimationActivity.
                    if (currentState >= 5
                            && (currentState != 7 || appList.size() <= 0)
                            || System.currentTimeMillis() / 1000 - AppSettings.getOptimizeTime() <= 120) {
                        nextIntent = new Intent();
                        nextIntent.setClass(AnalyseActivity.this, CoolingAnimationActivity.class);
                        // The quick path sends "CurrentState", simple true and listsize 0.
                        // CoolingAnimationActivity reads these to skip its interstitial and show a
                        // count of 0.
                        nextIntent.putExtra("temperature", temperature);
                        nextIntent.putExtra("CurrentState", currentState);
                        nextIntent.putExtra("simple", true);
                        nextIntent.putExtra("listsize", 0);

                    } else {
                        nextIntent = new Intent();
                        nextIntent.setClass(AnalyseActivity.this, CheckCpuActivity.class);
                        nextIntent.putExtra("temperature", temperature);
                        nextIntent.putExtra("currentstate", currentState);
                        nextIntent.putExtra("app_list_info_key", (ArrayList<NqApplication>) appList);
                    }

                    // Media and animation are stopped before leaving, so nothing keeps running
                    // after finish.
                    releaseMediaPlayer();
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }

                    animatedImage.clearAnimation();

                    if (nextIntent != null) {
                        safedkStartActivity(AnalyseActivity.this, nextIntent);
                    }

                    // Called after startActivity, so the fade applies to that transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        });

    }

    // Starts the activity through the SafeDK call logger.
    private static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cooling_analyse);
        bindViews();
        taskManager = new TaskMgrImp();
        AppSettings.setNotificationTime(System.currentTimeMillis());
        // from_type 1 marks a launch from the main view. It also turns off the notification flag
        // and records 1 as the notification source; any other value records 0.
        fromType = getIntent().getIntExtra("from_type", 0);
        if (fromType == 1) {
            fromMainView = true;
            AppSettings.setShowNotification(false);
            AppSettings.setFromNotification(1);

        } else {
            AppSettings.setFromNotification(0);
            fromMainView = false;
        }

        // When ads are not disabled, preloads an interstitial and fills the banner with placement
        // "25". It uses a cached ad if one exists and loads one otherwise.
        if (!AdUtils.isAdFree()) {
            InterstitialAds.preloadAd();
            if (!AdUtils.isAdFree()) {
                AdPlacementView adPlacementView = new AdPlacementView("25");
                adContainer.removeAllViews();
                if (AdPlacementView.hasCache("25"))
                    adPlacementView.showCached(adContainer);
                else
                    adPlacementView.loadAndShow(adContainer);
            }
        }
    }

    @Override
    protected void onDestroy() {

        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed while analysing, so the user cannot leave before onEvent moves
        // on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and printed.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task manager is told to finish on every pause. A later onResume re-registers the
        // receiver but reuses the same TaskMgrImp.
        if (taskManager != null)
            taskManager.onFinish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter options = new IntentFilter();
        options.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery intent
        // right away and the receiver runs soon after each resume.
        registerReceiver(batteryReceiver, options);
        isReceiving = false;
        // Starts the bounce 800 ms after resume on the UI thread, unless the focus callback has
        // already created the animator.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animator == null) {
                            startBounceAnimation();
                        }
                    }
                });
            }
        }, 800L);
    }

    @Override
    protected void onStop() {
        // Cancels and nulls the animator so the next resume or focus change builds a fresh one.
        super.onStop();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        releaseMediaPlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus. The null check inside startBounceAnimation keeps
        // this from making a second animator.
        startBounceAnimation();
    }
}
