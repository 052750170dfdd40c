/*
 * Shows a floating overlay window while the apps passed in the "checkedlist" extra are stopped one
 * by one through KillTaskManager, then hands off to CoolingActivity. onCreate adds the overlay
 * through WindowManager. initViews starts the spinner, collects the icons and calls startCleaning,
 * whose callback advances processedCount, flies each finished app's icon to the center and moves
 * the progress wheel. A normal finish, a size-based timeout, or a resume or back press after a
 * forced stop each call openResultPage, which saves stats, starts the result screen and posts
 * finishMessage to remove the overlay and close. Home, recent-apps and screen-off events call
 * forceStop.
 */
package com.jallaren.mobileguard.cooling;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import app.prefs.AppSettings;
import com.jallaren.mobileguard.prefs.AppPrefs;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.widget.MateriaProgressWheel;
import com.jallaren.mobileguard.ui.widget.widget.InterpolatorFactory;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.HomeKeyHelper;
import com.jallaren.mobileguard.util.LogUtil;
import com.jallaren.mobileguard.util.ScreenHelper;
import com.jallaren.mobileguard.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LongLastCoolingActivity extends BaseActivity {

    /**
     * idleMessage and finishMessage are the what values handled by handler; onStop also removes
     * messages whose what equals maxProgress.
     */
    private final int idleMessage = 0;
    private final int maxProgress = 100;
    private final int finishMessage = 200;
    private int currentState;
    private ImageView iconView;
    WindowManager windowManager;
    View rootView;
    List<Drawable> appIcons;
    /**
     * Screen point the flying icons travel to; it is computed on the first flight, and an x of 0
     * means not computed yet.
     */
    int[] targetLocation = new int[]{0, 0};
    private MateriaProgressWheel progressWheel;
    /**
     * Counts finished tasks; after each increment it also indexes the next icon in appIcons.
     */
    private int processedCount = 0;
    private int totalCount = 0;
    private View centerPointView;
    private View animationView;
    private ValueAnimator rotateAnimator;
    private float rotationAngle = 0.f;
    /**
     * Extra degrees added per frame while an icon is flying, on top of the base 10.
     */
    private float rotationOffset = 0.f;
    /**
     * True from the start of a fly animation until its end runnable runs; the spinner reads it to
     * speed up.
     */
    private boolean isAnimating = false;
    private final HomeKeyHelper homeKeyHelper = new HomeKeyHelper();
    private final ScreenHelper screenHelper = new ScreenHelper();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case idleMessage:
                    break;
                case finishMessage:

                    // The overlay was added through WindowManager rather than as the activity's
                    // content, so it is removed explicitly before finishing.
                    removeOverlay();

                    LongLastCoolingActivity.this.finish();
                    LongLastCoolingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }

        }

    };

    private void updateProgress(int curIndex, int totalCount) {
        // Fraction done in the range 0 to 1; for example, 3 of 12 gives 0.25.
        float spaceNeeded = curIndex * 1.0f / totalCount;
        LogUtil.debug("进度是=" + spaceNeeded + LongLastCoolingActivity.class.getSimpleName());
        progressWheel.setProgress(spaceNeeded);
    }


    /**
     * 图标进入动画
     *
     * @param iconview
     */
    private void flyIconToTarget(final View iconview) {
        //原始图标所在位置
        int[] rocketLoc = new int[]{0, 0};
        iconview.getLocationOnScreen(rocketLoc);
        int w = DisplayUtil.dpToPx(this, 48);
        int h = DisplayUtil.dpToPx(this, 48);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(w, h);

        // Computed lazily because the target depends on iconView's measured size.
        if (targetLocation[0] == 0) {
            targetLocation = computeTargetLocation();
        }

        // Passing true makes all child animations share the set's interpolator from
        // InterpolatorFactory.
        AnimationSet flyAnimationSet = new AnimationSet(true);
        flyAnimationSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                return InterpolatorFactory.getInstance().interpolate(v, 1);
            }
        });

        //移动动画，从原图坐标移到目标坐标
        TranslateAnimation translateAnimation = new TranslateAnimation(rocketLoc[0], targetLocation[0],
                rocketLoc[1], targetLocation[1]);

        //缩小

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Three full turns around its center while shrinking to 30% and moving, all within the 800
        // ms set on the set.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画执行完成后不保持最后的状态
        flyAnimationSet.setFillAfter(false);
        flyAnimationSet.addAnimation(rotateAnimation);
        flyAnimationSet.addAnimation(scaleAnimation);
        flyAnimationSet.addAnimation(translateAnimation);
        flyAnimationSet.setDuration(800);

        final View flyIcon = new View(this);
        // processedCount was already incremented by onTaskEnd, so the icon of the app that just
        // ended sits at index processedCount - 1.
        flyIcon.setBackgroundDrawable(processedCount <= totalCount ?
                appIcons.get(processedCount - 1) : null);
        ((RelativeLayout) rootView).addView(flyIcon, layoutParam);
        flyAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The static icon is hidden while its copy flies, and isAnimating makes the
                // spinner accelerate.
                iconView.setVisibility(View.INVISIBLE);
                isAnimating = true;

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.debug("BoosterTask_1", "onAnimationEnd:");
                // The removal and the counter update are posted to run after the animation
                // callback returns, instead of changing the view tree inside it.
                rootView.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        ((RelativeLayout) rootView).removeView(flyIcon);
                        isAnimating = false;
                        ((TextView) rootView.findViewById(R.id.long_progress_text)).setText(Math.min(processedCount + 1, totalCount) + "/" + totalCount);
                        // The next icon is shown only while an unprocessed app remains; after the
                        // last one the static icon stays hidden.
                        if (processedCount < totalCount) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageDrawable(appIcons.get(processedCount));
                        }

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flyIcon.startAnimation(flyAnimationSet);

    }

    /**
     * Set by forceStop; later task ends then go to onAllFinished, and onResume and onBackPressed
     * open the result page.
     */
    private boolean forceStopped = false;

    /**
     * onDestroy checks this to unregister the home-key and screen helpers only if onCreate
     * registered them.
     */
    private boolean listenersRegistered = false;

    /**
     * True while the timeout is pending; openResultPage clears it, so a timeout that fires after a
     * normal finish does nothing.
     */
    private boolean timeoutPosted = false;
    // 启动task的Runnable
    private final Runnable startTaskRunnable = new Runnable() {
        public void run() {
            KillTaskManager.getInstance().startTask(LongLastCoolingActivity.this);
        }
    };
    // 异常的时候，强制跳转回结果页的Runnable
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeoutPosted) {
                LogUtil.debug("GA_EVENT", "界面卡住，强制跳转到结果页");
                KillTaskManager.getInstance().stop();
                openResultPage();
            }
        }
    };

    private void startCleaning(ArrayList<Application> packages) {
        int size = packages.size();
        // Each finished app triggers onTaskEnd on this callback; the normal end of the run arrives
        // through onAllFinished.
        KillTaskManager.getInstance().killApplications(LongLastCoolingActivity.this, packages, new KillTaskManager.Listener.Callback() {

            private long startTime;

            @Override
            public void onTaskStart(String packageName) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
            }

            @Override
            public void onTaskEnd(String packageName, boolean hasPermission) {
                // Once a forced stop has happened, or processedCount has passed totalCount, a task
                // end is treated as the end of the whole run.
                if (processedCount <= totalCount && !forceStopped) {
                    processedCount++;

                    //设置动画
                    flyIconToTarget(iconView);
                    // Seconds spent on this app, with 850 ms added before the integer division:
                    // 1400 ms gives (1400 + 850) / 1000 = 2, and with 10 apps the spin speed
                    // becomes 1 / (2 * 10) = 0.05.
                    long time = (AnimationUtils.currentAnimationTimeMillis() - startTime + 850) / 1000;
                    progressWheel.setSpinSpeed((1.0f / (time * totalCount)));
                    // Progress is capped at 100% even if more task ends arrive than there are
                    // apps.
                    updateProgress(Math.min(processedCount, totalCount), totalCount);

                } else {
                    onAllFinished();
                }
            }

            @Override
            public void onAllFinished() {
                //正常的杀进程流程会走到这里
                LogUtil.debug("GA_EVENT", "正常流程走到查杀结束");
                // Removes the pending timeout and restart runnables so neither fires after the
                // result page opens.
                cancelCallbacks();
                openResultPage();
            }
        });
        // 按进程个数估算超时时长
        int delay = (size + 2) * 3000;
        LogUtil.debug("添加杀进程超时任务，延时时长：" + delay);

        // The timeout runs on rootView's queue, so it is only scheduled while the overlay is
        // attached.
        if (rootView != null && rootView.getParent() != null) {
            timeoutPosted = true;
            rootView.postDelayed(timeoutRunnable, delay);
        }


    }

    /**
     * Stops KillTaskManager and marks the run as force-stopped before dropping the overlay and
     * pending runnables; the result page opens later from onResume or onBackPressed.
     */
    private void forceStop() {
        LogUtil.debug("LongLastCoolingActivity,触发强制停止状态");
        KillTaskManager.getInstance().stop();
        this.forceStopped = true;
        //关闭dialog
        removeOverlay();
        cancelCallbacks();
    }

    private void removeOverlay() {
        // A second removal of an already detached view throws, so this can be called from both
        // forceStop and finishMessage and only logs.
        try {
            windowManager.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelCallbacks() {
        //任务杀完退出了，取消超时任务
        if (rootView != null) {
            rootView.removeCallbacks(timeoutRunnable);
        }
        //移除启动任务
        handler.removeCallbacks(startTaskRunnable);
    }

    /**
     * Schedules an alarm, then stores a value chosen by currentState: states 1 and 3 get a random
     * number in [1.6, 2.4), states 2 and 7 get one in [0.6, 1.4), and other states get 0. It also
     * saves the current time and sets the phone state to 9 when the intent's isusb extra is true,
     * otherwise to 10.
     */
    private void recordStats() {
        AlarmScheduler.scheduleAlarm(getApplicationContext(), 1);
        double memoryRelease;
        if (currentState == 1 || currentState == 3) {
            memoryRelease = Math.random() * 0.7999999999999998 + 1.6;
        } else if (currentState == 2 || currentState == 7) {
            memoryRelease = Math.random() * 0.7999999999999999 + 0.6;
        } else {
            memoryRelease = 0;
        }

        AppSettings.saveRandomAsync(UiUtils.formatTemperature(memoryRelease));

        AppSettings.saveCoolDownTimeAsync(System.currentTimeMillis());
        //数据来源
        int source = 0;
        if (getIntent().getBooleanExtra("isusb", false)) {
            source = 9;
        } else {
            source = 10;
        }
        AppSettings.setPhoneState(source);

    }

    /**
     * Spins animationView forever; each update turns it by a step instead of using the animator's
     * fraction, so the duration does not set the spin speed.
     */
    private void startRotation() {
        rotateAnimator = ValueAnimator.ofFloat(0.f, 1.0f);
        //重复的
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //匀速
        rotateAnimator.setInterpolator(new LinearInterpolator());

        if (Build.MODEL.toLowerCase().contains("i939")) {
            rotateAnimator.setDuration(8 * 1000 * totalCount);
        } else {
            //默认间隔时间
            rotateAnimator.setDuration(5 * 1000 * totalCount);
        }


        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                //是否图片进入状态
                if (isAnimating) {
                    //让rotationOffset慢慢增加，避免突然提速，
                    rotationOffset = Math.min(rotationOffset + 2, 20);
                } else {
                    //让rotationOffset慢慢变小，避免突然减速，视觉不舒服
                    rotationOffset = Math.max(rotationOffset - 2, 0);
                }
                rotationAngle = (rotationAngle + 10 + rotationOffset) % 360;
                animationView.setRotation(rotationAngle);
            }

        });


        rotateAnimator.start();

    }

    @SuppressLint("SetTextI18n")
    protected void initViews() {

        centerPointView = rootView.findViewById(R.id.pointCenter);
        animationView = rootView.findViewById(R.id.long_imageView_animation);
        progressWheel = (MateriaProgressWheel) rootView.findViewById(R.id.long_progressbar);
        iconView = (ImageView) rootView.findViewById(R.id.iv);
        startRotation();


        appIcons = new ArrayList<>();
        // getExtras() must not be null here; anything other than an ArrayList leaves totalCount at
        // 0 and starts no cleaning.
        Serializable serializable = getIntent().getExtras().getSerializable("checkedlist");
        if (serializable != null && serializable instanceof ArrayList<?>) {
            ArrayList<Application> checkedlist = (ArrayList<Application>) serializable;
            totalCount = checkedlist.size();
            ((TextView) rootView.findViewById(R.id.long_progress_text)).setText("1" + "/" + totalCount);
            Application runningAppInfo = null;

            // Icons are collected in list order, null ones included, so appIcons indexes line up
            // with processedCount.
            for (Iterator<Application> iterator = checkedlist.iterator(); iterator.hasNext(); ) {
                runningAppInfo = iterator.next();
                Drawable icon = runningAppInfo.getIcon(getApplication());
                LogUtil.debug("LongLastCoolingActivity", "name:" + runningAppInfo.labelName + ",icon" + icon);
                appIcons.add(icon);
            }
            startCleaning(checkedlist);

        }
        // Shows the first app's icon before any task ends.
        if (appIcons != null && totalCount > 0) {
            iconView.setImageDrawable(appIcons.get(0));
        }
        progressWheel.setProgress(0);

    }

    /**
     * Clears timeoutPosted first so a pending timeout cannot open the page again. The same extras
     * are passed on, and finishing is delayed 800 ms through finishMessage, which also removes the
     * overlay.
     */
    void openResultPage() {
        timeoutPosted = false;
        recordStats();
        //外部intent
        Intent intent = new Intent(this, CoolingActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        LogUtil.debug("调起结果页面");

        handler.sendEmptyMessageDelayed(finishMessage, 800);

    }

    /**
     * Places the target half an icon width left of and one icon height above the center marker:
     * with the marker at (540, 900) and a 144 px icon, the result is (468, 756).
     */
    int[] computeTargetLocation() {

        //获得中心目标的坐标
        int centerX = 0;
        int centerY = 0;

        int[] centerCoordinates = new int[]{0, 0};
        //获得的是绝对屏幕坐标
        centerPointView.getLocationOnScreen(centerCoordinates);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        //在centerPoint位置上减去图标宽度的一半
        centerX = centerCoordinates[0] - iconView.getWidth() / 2;
        //在centerPoint位置上减去图标高度
        centerY = centerCoordinates[1] - iconView.getHeight();
        return new int[]{centerX, centerY};

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 133 restarts the kill task after 850 ms unless the run was force-stopped.
        if (requestCode == 133) {
            if (!forceStopped) {
                handler.postDelayed(startTaskRunnable, 850);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a normal run; only after a forced stop does it open the result
        // page.
        if (forceStopped) {
            LogUtil.debug("LongLastCoolingActivity, Trigger Force Stop:(onBackPressed)");
            openResultPage();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        boolean isValid = true;
        try {
            //外部传递状态
            currentState = getIntent().getIntExtra("currentstate", -1);
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Picks a window type by API level, because the allowed overlay types differ between
            // Android versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.TOP;
            // Not focusable, so the overlay does not take key input focus; touches outside it are
            // reported as outside events.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            rootView = LayoutInflater.from(this).inflate(R.layout.longlast_cooling_activity, null);
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {

            isValid = false;
            LogUtil.debug("accessibility_setting", "Exception occurs: " + e.toString());
        }
        // Any failure while setting up or adding the overlay sends the user straight to the
        // results and records that overlays are unavailable.
        if (!isValid) {
            //直接进入结果页
            openResultPage();
            AppPrefs.setOverlayAvailable(false);
            return;
        }
        initViews();

        // Leaving through Home or recent apps stops the run instead of letting it continue unseen.
        homeKeyHelper.setListener(new HomeKeyHelper.HomeKeyListener() {

            @Override
            public void onHomeKeyPressed() {
                forceStop();
            }

            @Override
            public void onRecentAppsPressed() {
                forceStop();
            }

        });
        listenersRegistered = true;
        homeKeyHelper.register(this);
        screenHelper.register(this, new ScreenHelper.ScreenListener.Callback() {

            @Override
            public void onScreenOff() {
                forceStop();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // 注销home键广播
        if (listenersRegistered) {
            listenersRegistered = false;
            homeKeyHelper.unregister(this);
            screenHelper.unregister(this);
        }

        if (handler != null) {
            // Drops every pending message and runnable on handler, including finishMessage and
            // startTaskRunnable.
            handler.removeCallbacksAndMessages(null);
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the activity after a forced stop shows the result page.
        if (forceStopped) {
            LogUtil.debug("LongLastCoolingActivity, Trigger Force Stop:(onResume)");
            openResultPage();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only the what values of idleMessage and maxProgress are removed, so a pending
        // finishMessage still runs after the activity stops.
        handler.removeMessages(idleMessage);
        handler.removeMessages(maxProgress);

    }
}
