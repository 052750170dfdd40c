package com.jallaren.mobileguard.cooling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.prefs.AppSettings;
import app.support.AppConstants;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.ui.RippleView;
import com.jallaren.mobileguard.util.ActionThrottle;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.UiUtils;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CheckCpuActivity extends BaseActivity {
    //整个界面运用程序列表
    private List<NqApplication> appList;
    private LinearLayout resultLayout;
    private LinearLayout scanLayout;
    private RippleView actionButton;
    private RippleView scanButton;
    private RippleView settingsButton;
    private TextView countText;
    private TextView summaryText;
    private TextView titleText;
    private ListView listView;
    private CheckListAdapter appAdapter;
    private Drawable lightDrawable;
    private Drawable darkDrawable;
    private LinearLayout firstOverlay;
    private LinearLayout secondOverlay;
    private int currentState;
    private ImageView overlayImage;
    private boolean pendingExit = false;
    private boolean rated = false;
    private RelativeLayout rootLayout;
    private View cleanIndicator;
    private View backgroundView;
    static boolean sInitialized = false;
    private View footerView;
    private ImageView pictureOne;
    private ImageView pictureTwo;
    private ImageView pictureThree;
    private ImageView pictureFour;
    private Context context;
    /**
     * Static, so one instance's running animation blocks another instance's animation until a tap
     * clears the flag.
     */
    private static boolean sAnimating = false;


    /**
     * Always re-posts to the UI thread, so callbacks from the adapter on other threads can touch
     * views.
     */
    private final CheckListAdapter.RefreshListener refreshListener = new CheckListAdapter.RefreshListener() {
        @Override
        public void onRefresh() {
            runOnUiThread(new Runnable() {
                public void run() {
                    int checkedItem = 0;
                    if (appList != null) {
                        for (NqApplication app : appList) {
                            if (app.isChecked) checkedItem++;
                        }
                    }
                    // Both start buttons are enabled only while at least one app is checked.
                    actionButton.setEnabled(checkedItem > 0);
                    scanButton.setEnabled(checkedItem > 0);
                    if (checkedItem > 0) {
                        if (scanButton.isShown()) {
                            footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_button_selector));
                        }
                        if (actionButton.isShown()) {
                            backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_button_selector));
                        }
                    } else {
                        footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_button_disable));
                        backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_button_disable));
                    }
                    // The summary text depends on the state; states other than 1, 2, 3, 4 and 7
                    // leave the texts as they are.
                    if (currentState == 1) {
                        summaryText.setText(getResources().getString(R.string.cooling_summary_intelligent_state,
                                appAdapter.filterChecked(appList).size() + ""));
                    } else if (currentState == 2) {
                        summaryText.setText(getResources().getString(R.string.cooling_summary_state,
                                appAdapter.filterChecked(appList).size() + ""));
                    }
                    if (currentState == 3 || currentState == 4) {
                        countText.setText(appAdapter.filterChecked(appList).size() + "");
                    }
                    if (currentState == 7) {
                        if (getCheckedAppList(appList) != null && getCheckedAppList(appList).size() > 0) {
                            summaryText.setText(getResources().getString(R.string.scan_finished_summary));
                        } else {
                            summaryText.setText(getResources().getString(R.string.scan_not_finished_summary, String.valueOf(appList.size())));
                        }
                    }
                }
            });
        }
    };

    /**
     * Never returns null. Order follows appList, and appList must not be null.
     */
    private ArrayList<NqApplication> getCheckedAppList(List<NqApplication> appList) {
        ArrayList<NqApplication> newList = new ArrayList<NqApplication>();

        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isChecked) {
                newList.add(appList.get(i));
            }
        }

        return newList;
    }

    private String temperature = "";

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Does nothing if a long tap happened recently. Otherwise it passes the checked apps and
        // state to the cooling screen, then finishes this one.
        public void onAnimationEnd(Animation animation) {
            if (!ActionThrottle.recentLongTap()) {
                Intent intent = new Intent();
                intent.setClass(CheckCpuActivity.this, CoolingAnimationActivity.class);
                AppLog.logVerboseTagged("accessibility_setting", "go to cooling activity");
                List<NqApplication> checkedAppList = getCheckedAppList(appList);
                intent.putExtra("fromcheck", true);
                intent.putExtra("listsize", checkedAppList.size());
                intent.putExtra("CurrentState", currentState);
                intent.putExtra("temperature", temperature);
                // Joins labels with commas and no trailing comma: ["A", "B", "C"] gives "A,B,C",
                // and an empty list gives "".
                int currentIndex = 0;
                int listSize = checkedAppList.size();
                StringBuilder param = new StringBuilder();
                for (NqApplication info : checkedAppList) {
                    if (++currentIndex == listSize) {
                        param.append(info.labelName);
                    } else {
                        param.append(info.labelName + ",");
                    }
                }
                intent.putExtra("apps", param.toString());
                // Unchecked apps are whitelisted only when clearWhiteList() returns true.
                killUncheckedApps(appList);
                // Caching runs on a timer thread about one second later, after this activity has
                // finished, and it works on a copy of the checked list.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ArrayList<NqApplication> finalCacheList = new ArrayList<NqApplication>();
                        finalCacheList.addAll(checkedAppList);
                        AppUtils.cacheApps(MobileGuardApplication.getInstance(), finalCacheList, false);
                    }
                }, 1000L);
                startIntent(context, intent);
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                ((Activity) context).finish();
            }
        }

    };
    private boolean refreshPending = false;

    /**
     * Message 100 only re-enables touch; every other message, 999 included, also calls
     * runCoolingAnimation, which does nothing while an animation is already running.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 100) {
                setTouchEnabled(true);
            } else {
                runCoolingAnimation();
            }
            // Message 999 comes from runCoolingAnimation. The stored enter count rises by one per
            // run only while it is 5 or less, so it stops at 6.
            if (msg.what == 999) {
                int count = AppSettings.getEnterAppNumber();
                if (count <= 5) {
                    count++;
                    AppSettings.saveEnterAppNumberAsync(count);
                }
                // Skipped while refreshPending is set, so no cooling result is recorded then.
                if (!refreshPending) {
                    recordCoolingResult();
                }
            }
        }
    };


    /**
     * Handles clicks for both action buttons, the two guide overlays, the close button and the
     * settings button.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_button:
                case R.id.action_button_footer: {
                    // Clears the static guard before the tap throttle check, so a new tap can run
                    // the animation again.
                    sAnimating = false;
                    if (ActionThrottle.recentTap()) return;
                    // Touch stays blocked until message 100 arrives or onResume re-enables it.
                    setTouchEnabled(false);
                    // On HTC devices the overlay slide is skipped and the list animation starts at
                    // once.
                    if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("htc")) {
                        runCoolingAnimation();
                    } else {
                        hideOverlay(true);
                    }
                    break;
                }
                case R.id.first_overlay:
                case R.id.second_overlay:
                    firstOverlay.setVisibility(View.GONE);
                    secondOverlay.setVisibility(View.GONE);
                    break;
                case R.id.overlay_close_btn:
                    startActivityIntent(CheckCpuActivity.this, new Intent(CheckCpuActivity.this, MainActivity.class));
                    CheckCpuActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                    break;
                case R.id.check_settings:
                    startActivityForResultIntent(CheckCpuActivity.this, new Intent(CheckCpuActivity.this, WhiteListActivity.class), 209);
                    CheckCpuActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Resets the started flag so that the ignore-list removal in refreshAppList
                    // does not run while the whitelist is being edited.
                    TaskMgrImp.started = false;
                    break;
            }
        }
    };

    /**
     * These launch helpers log the call first, and a null intent does nothing.
     */
    private static void startIntent(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    private static void startActivityIntent(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private static void startActivityForResultIntent(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Guarded by the static sAnimating flag, so a second call is ignored until a tap on an action
     * button clears it; this also stops the 999 message sent below from starting the animation a
     * second time.
     */
    private void runCoolingAnimation() {
        if (sAnimating) {
            return;
        }
        sAnimating = true;
        uiHandler.sendEmptyMessage(999);
        runOnUiThread(new Runnable() {
            public void run() {

                // The last visible position goes to the adapter before the refresh, so the adapter
                // knows which rows are on screen when the animation starts.
                appAdapter.setLastPosition(listView.getLastVisiblePosition());
                appAdapter.notifyDataSetChanged();
                // This counts one past the visible children; getChildAt gives null for that index,
                // and the catch below absorbs the resulting exception.
                int childCount = listView.getChildCount() + 1;
                for (int i = 0; i < childCount; i++) {
                    AnimationSet animSet = new AnimationSet(true);
                    AlphaAnimation itemAlpha = new AlphaAnimation(1, 0.3f);
                    animSet.addAnimation(itemAlpha);
                    // Each row slides right by its own width while fading to 0.3 alpha, and
                    // fill-after holds it there.
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animSet.addAnimation(translateAnimation);
                    animSet.setInterpolator(new AccelerateInterpolator());
                    // Staggered exit: r = log10(i + 1) * 200, capped at 200, so rows further down
                    // start later and move faster. For example, row 0 runs 300 ms with no delay,
                    // row 1 runs about 240 ms after about 120 ms, and row 9 or later runs 100 ms
                    // after 400 ms.
                    float r = (float) (Math.log10(i + 1) * 200);
                    if (r > 200) {
                        r = 200;
                    }
                    animSet.setDuration((int) (300 - r));
                    animSet.setStartOffset((int) (r * 2));
                    animSet.setFillAfter(true);
                    try {
                        listView.getChildAt(i).startAnimation(animSet);
                        // Only the last visible row carries the listener, so the next screen opens
                        // once, after the slowest row finishes.
                        if (i == (listView.getChildCount() - 1)) {
                            animSet.setAnimationListener(animationListener);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Slides the overlay down by its own height over 300 ms. It is hidden as soon as the slide
     * starts, and the list animation follows only when recordResult is true.
     */
    private void hideOverlay(final boolean recordResult) {
        final View overlay = findViewById(R.id.cooling_overlay);
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                overlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (recordResult) {
                    runCoolingAnimation();
                }
            }
        });
        overlay.startAnimation(translateAnimation);
    }

    /**
     * Uses app.settings.AppSettings, which is a different class from the imported app.prefs.AppSettings.
     * The reference checks avoid setting the same drawable again.
     */
    private void updateBackground() {
        if (app.settings.AppSettings.getTemperatureUnit()) {
            if (overlayImage.getBackground() != lightDrawable)
                overlayImage.setBackgroundDrawable(lightDrawable);
        } else {
            if (overlayImage.getBackground() != darkDrawable)
                overlayImage.setBackgroundDrawable(darkDrawable);
        }
    }

    /**
     * Check marks are rebuilt from the ignore list on every call, so any earlier user choices are
     * overwritten.
     */
    private void refreshAppList() {
        if (appAdapter == null) {
            return;
        }
        for (NqApplication app : appList) {
            app.isChecked = !AppSettings.isInIgnoreList(app.packageName);
        }
        ArrayList<String> pkgNames = AppSettings.getIgnoreList();

        for (String str : pkgNames) {
            AppLog.logVerboseTagged("list", "pkgNames:" + str);

        }
        if (pkgNames.isEmpty()) {
            AppLog.logVerboseTagged("list", "pkgNames is null");
        }
        appAdapter.notifyDataSetChanged();
        // Merges apps found by the scan into the list; duplicates are matched by package name.
        if (!TaskMgrImp.cachedApps.isEmpty()) {
            ArrayList<NqApplication> datas = new ArrayList<>(TaskMgrImp.cachedApps);
            if (datas.isEmpty()) {
                AppLog.logVerboseTagged("list", "datas is null");
                return;
            }
            // An empty list takes every cached app and returns here. The cache is not cleared, and
            // the removal pass below is skipped.
            if (appList.isEmpty()) {
                appList.addAll(datas);
                return;
            } else {
                for (NqApplication app1 : appList) {
                    for (int i = datas.size() - 1; i >= 0; i--) {
                        NqApplication app2 = datas.get(i);
                        // Every cached entry this inner loop reaches is marked checked before the
                        // package-name test.
                        app2.isChecked = true;
                        AppLog.logVerboseTagged("list", "app2:" + app2.packageName);
                        if (TextUtils.equals(app1.packageName, app2.packageName)) {
                            datas.remove(app2);
                            break;
                        }
                    }
                }
                if (datas.isEmpty()) {
                    AppLog.logVerboseTagged("list", "scan datas is null");
                    return;
                }
                AppLog.logVerboseTagged("list", "datas[0]:" + datas.get(0).labelName);
                appList.addAll(datas);
                // The shared cache is cleared only after a merge that added new apps.
                TaskMgrImp.cachedApps.clear();
            }
        }
        if (!appList.isEmpty()) {
            boolean needRefresh = false;
            // Walks backwards so that removing an item does not skip the next one.
            for (int i = appList.size() - 1; i >= 0; i--) {
                NqApplication app = appList.get(i);
                // Ignored apps are removed only while TaskMgrImp.started is set; apps with no icon
                // are always removed.
                if (TaskMgrImp.started && AppSettings.isInIgnoreList(app.packageName)) {
                    AppLog.logVerboseTagged("remove", "pkg:" + app.packageName);
                    needRefresh = appList.remove(app);
                } else if (app.getIcon(MobileGuardApplication.getInstance()) == null) {
                    AppLog.logVerboseTagged("remove", "pkg:" + app.packageName);
                    needRefresh = appList.remove(app);
                }
            }
            if (needRefresh) {
                updateViewsForState(currentState);
            }
            // Resets the started flag so that later refreshes do not remove ignored apps again.
            TaskMgrImp.started = false;
        }
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Schedules the alarm and stores a random temperature drop together with the current time.
     */
    private void recordCoolingResult() {
        AlarmScheduler.scheduleAlarm(getApplicationContext(),1);
        double random = 0;
        switch (currentState) {
            case 1:
            case 3:
                // Gives a value in [1.6, 2.4); states other than 1, 2, 3 and 7 store 0.
                random = Math.random() * 0.7999999999999998 + 1.6;
                break;
            case 2:
            case 7:
                // Gives a value in [0.6, 1.4).
                random = Math.random() * 0.7999999999999999 + 0.6;
                break;
            default:
                break;
        }
        AppSettings.saveRandomAsync(UiUtils.formatTemperature(random));
        AppSettings.saveCoolDownTimeAsync(System.currentTimeMillis());

        // The phone state is 9 when the launching intent has a true "isusb" extra, and 10
        // otherwise.
        if (getIntent().getBooleanExtra("isusb", false)) {
            AppSettings.setPhoneState(9);
        } else {
            AppSettings.setPhoneState(10);
        }
    }

    // When disabled, the overlay consumes all touches.
    private void setTouchEnabled(final boolean enabled) {
        View view = findViewById(R.id.overlay_layout);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enabled;
            }
        });
    }

    /**
     * Fills up to four icon slots from the front of the list. A missing icon, or a slot with no
     * app for it, keeps its current image.
     */
    private void loadAppIcons() {
        if (this.appList == null || this.appList.size() == 0) {
            return;
        }
        final MobileGuardApplication instance = MobileGuardApplication.getInstance();
        if (this.appList.size() > 0) {
            final Drawable appIcon = this.appList.get(0).getIcon(instance);
            if (appIcon != null) {
                pictureOne.setImageDrawable(appIcon);
            }
        }
        if (this.appList.size() > 1) {
            final Drawable appIcon2 = this.appList.get(1).getIcon(instance);
            if (appIcon2 != null) {
                this.pictureTwo.setImageDrawable(appIcon2);
            }
        }
        if (this.appList.size() > 2) {
            final Drawable appIcon3 = this.appList.get(2).getIcon(instance);
            if (appIcon3 != null) {
                this.pictureThree.setImageDrawable(appIcon3);
            }
        }
        if (this.appList.size() > 3) {
            final Drawable appIcon4 = this.appList.get(3).getIcon(instance);
            if (appIcon4 != null) {
                this.pictureFour.setImageDrawable(appIcon4);
            }
        }
    }

    /**
     * A ViewStub inflates only once. The guided flag set below keeps the guide from showing again
     * unless forceFlag is set. Without it, both overlay fields stay null.
     */
    private void inflateStubViews() {
        if (!AppSettings.isWhiteListGuided() || AppConstants.forceFlag) {
            ((ViewStub) findViewById(R.id.stub1)).inflate();
            ((ViewStub) findViewById(R.id.stub2)).inflate();
            firstOverlay = (LinearLayout) findViewById(R.id.first_overlay);
            secondOverlay = (LinearLayout) findViewById(R.id.second_overlay);
            firstOverlay.setOnClickListener(clickListener);
            secondOverlay.setOnClickListener(clickListener);
            AppSettings.setWhiteListGuided(true);
        }
    }

    /**
     * Only states 1, 2, 3, 4 and 7 change the views; any other value, such as the default -1,
     * changes nothing.
     */
    private void updateViewsForState(int state) {
        switch (state) {
            case 1:
                resultLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.result_bg_walk));
                cleanIndicator.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.intelligent_title));
                summaryText.setText(getResources().getString(R.string.cooling_summary_intelligent_state, String.valueOf(appList.size())));
                break;
            case 2:
                scanLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.color.result_bg_home);
                cleanIndicator.setVisibility(View.VISIBLE);
                loadAppIcons();
                countText.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.cooling_is_cooling));
                summaryText.setText(getResources().getString(R.string.cooling_summary_state, String.valueOf(appList.size())));
                break;
            case 3:
                scanLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.result_bg_walk));
                cleanIndicator.setVisibility(View.GONE);
                countText.setText(appList.size() + "");
                countText.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.cooling_result));
                summaryText.setText(getResources().getString(R.string.cooling_result_summary));
                break;
            case 4:
                scanLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.result_bg_home));
                cleanIndicator.setVisibility(View.GONE);
                countText.setText(appList.size() + "");
                countText.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.cooling_result));
                summaryText.setText(getResources().getString(R.string.cooling_result_summary));
                break;
            case 7:
                // State 7 also clears the started flag, so ignored apps stay in the list.
                TaskMgrImp.started = false;
                scanLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.result_bg_walk));
                cleanIndicator.setVisibility(View.VISIBLE);
                loadAppIcons();
                countText.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.intelligent_title));
                summaryText.setText(getResources().getString(R.string.scan_not_finished_summary, String.valueOf(appList.size())));
                break;
        }
    }

    private void killUncheckedApps(List<NqApplication> appList) {
        if (AppSettings.clearWhiteList()) {
            for (NqApplication app : appList) {
                if (!app.isChecked) {
                    AppSettings.addWhiteApp(this, app.packageName);
                }
            }
        }
    }

    /**
     * Returns the settings button's on-screen x and y; this is only meaningful after layout.
     */
    int[] getButtonScreenLocation() {
        int[] location = new int[]{0, 0};
        settingsButton.getLocationOnScreen(location);
        return location;
    }

    protected void initViews() {
        // The state from the intent is used until onResume replaces it with TaskMgrImp.phoneState.
        currentState = getIntent().getIntExtra("currentstate", -1);
        scanButton = (RippleView) findViewById(R.id.action_button_footer);
        footerView = findViewById(R.id.footer);
        scanButton.setOnClickListener(clickListener);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        scanLayout = (LinearLayout) findViewById(R.id.scanresult_layout);
        cleanIndicator = findViewById(R.id.scan_marker);
        pictureOne = (ImageView) findViewById(R.id.icon_one);
        pictureTwo = (ImageView) findViewById(R.id.icon_two);
        pictureThree = (ImageView) findViewById(R.id.icon_three);
        pictureFour = (ImageView) findViewById(R.id.icon_four);
        settingsButton = (RippleView) findViewById(R.id.check_settings);
        settingsButton.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.check_settings_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_settings_check));
        settingsButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.cooling_result_title);
        countText = (TextView) findViewById(R.id.process_count_text);
        ((RippleView) findViewById(R.id.overlay_close_btn)).setOnClickListener(clickListener);
        backgroundView = findViewById(R.id.bottom_btn_layout);
        actionButton = (RippleView) findViewById(R.id.action_button);
        actionButton.setOnClickListener(clickListener);
        TextView minuteText = (TextView) findViewById(R.id.minutes_text);
        listView = (ListView) findViewById(R.id.listview);
        overlayImage = (ImageView) findViewById(R.id.cooling_image);
        if (appList == null) {
            appList = new ArrayList<NqApplication>();
        } else {
            appList.clear();
        }
        // When retryCount is non-zero, placeholder entries with only a label are added. They have
        // no package name.
        if (AppConstants.retryCount != 0) {
            for (int i = 1; i < AppConstants.retryCount + 1; i++) {
                NqApplication testApp = new NqApplication();
                testApp.labelName = "进程 " + i + "延长字符 | 延长字符 | 延长字符";
                appList.add(testApp);
            }
        }
        summaryText = (TextView) findViewById(R.id.cooling_result_summary);
        ((TextView) findViewById(R.id.overlay_close_text)).setText(R.string.check_button_back_to_home);

        // Missing extras throw here and are caught, so the temperature stays "".
        try {
            temperature = (String) getIntent().getExtras().get("temperature");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logVerboseTagged("checkactivity get intent", "\n temperature:" + temperature);
        // The raw value is shown when getTemperatureUnit() is true; otherwise it is converted
        // from Celsius, and a parse failure shows "86".
        if (app.settings.AppSettings.getTemperatureUnit()) {
            minuteText.setText(temperature);
        } else {
            try {
                minuteText.setText(String.valueOf(UiUtils.celsiusToFahrenheit(Double.parseDouble(temperature), 1)));
            } catch (Exception e) {
                minuteText.setText("86");
            }
        }

        ArrayList<NqApplication> applist = null;

        if(getIntent().getExtras()!=null){
            Serializable serializableExtra = getIntent().getExtras().getSerializable("app_list_info_key");
            if(serializableExtra!=null && serializableExtra instanceof ArrayList ){
                applist= (ArrayList<NqApplication>) serializableExtra;
            }
        }
        // This local variable hides the field but reads the same extra.
        int currentState = getIntent().getIntExtra("currentstate", -1);
        if (applist != null) {
            if (applist.size() > 0) {
                // State 7 keeps every app that was passed in; other states drop apps on the ignore
                // list.
                if (currentState == 7) {
                    appList.addAll(applist);
                } else {
                    for (NqApplication info : applist) {
                        AppLog.logVerboseTagged("list", "labelName:" + info.labelName);
                        if (!AppSettings.isInIgnoreList(info.packageName)) {
                            appList.add(info);
                        }
                    }
                }
            }
        }
        appAdapter = new CheckListAdapter(this, appList, this.currentState, temperature);
        appAdapter.setRefreshListener(refreshListener);
        listView.setAdapter(appAdapter);
        // Runs once now so the buttons and summary match the initial check marks before the first
        // resume.
        refreshListener.onRefresh();
        lightDrawable = getResources().getDrawable(R.drawable.cool_gradient_selector);
        darkDrawable = getResources().getDrawable(R.drawable.cooling_gradient);
        rootLayout = (RelativeLayout) findViewById(R.id.cooling_container);
    }

    public void setPendingExit(boolean exit) {
        pendingExit = exit;
    }

    @Override
    public void finish() {
        super.finish();
        setPendingExit(false);
        // The fade transition is set after super.finish() so it applies to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.cooling_result_activity);
        // Resets the static flag on each new instance.
        sInitialized = false;
        initViews();
        // Must run after initViews, because setContentView must already have put the stubs in
        // place.
        inflateStubViews();
    }

    @Override
    protected void onDestroy() {
        if (uiHandler != null) {
            // Drops pending messages so that no animation or result recording runs after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        pendingExit = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
        refreshListener.onRefresh();
        setTouchEnabled(true);
        // rated is set at most once per instance, and only while an exit is pending and the
        // accessibility service is enabled.
        if (pendingExit && !rated && UiUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            rated = true;
        }
        // The state is refreshed from TaskMgrImp on each resume. The views are updated before the
        // list refresh, which can update them again if it removes apps.
        currentState = TaskMgrImp.phoneState;
        updateViewsForState(currentState);
        refreshAppList();
    }
}
