/*
 * Runs the super-optimization screen. It adds an overlay window over other apps and passes the
 * checked Application list from the intent to KillTaskManager, which stops each app in turn. Each
 * finished task advances processedCount, flies the current app icon into the centre, and updates
 * the progress wheel and the "n/N" text. The run ends in one of three ways: normally through
 * onAllFinished, through a timeout of 3 s per app plus 6 s, or through a force stop on Home,
 * Recents or screen off. Every path reaches openResultPage, which starts
 * OptimizationResult2Activity with the same extras and, 800 ms later, removes the overlay and
 * finishes. If the overlay cannot be added, the result page opens at once.
 */
package com.jallaren.mobileguard.optimization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.prefs.AppPrefs;
import com.jallaren.mobileguard.cooling.Application;
import com.jallaren.mobileguard.cooling.KillTaskManager;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.widget.MateriaProgressWheel;
import com.jallaren.mobileguard.ui.widget.widget.InterpolatorFactory;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.HomeKeyHelper;
import com.jallaren.mobileguard.util.LogUtil;
import com.jallaren.mobileguard.util.ScreenHelper;
import com.jallaren.mobileguard.util.ThreadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SuperOptimizationActivity extends BaseActivity {
    private MateriaProgressWheel progressWheel;
    private View centerPointView;
    private View animationView;
    private ImageView iconView;
    /**
     * Filled in checked-list order, so the entry at processedCount - 1 is the app whose task just
     * ended.
     */
    List<Drawable> appIcons;
    WindowManager windowManager;
    View overlayView;

    private final int msgNone = 0;
    private final int msgProgressTimeout = 100;
    /**
     * msgFinish is the only code the handler acts on; onStop removes the other two.
     */
    private final int msgFinish = 200;
    private final HomeKeyHelper homeKeyHelper = new HomeKeyHelper();
    private final ScreenHelper screenHelper = new ScreenHelper();
    /**
     * Posted from onActivityResult to restart KillTaskManager after the user returns from the
     * screen it opened.
     */
    private final Runnable forceStopTask = new Runnable() {
        @Override
        public void run() {
            KillTaskManager.getInstance().startTask(SuperOptimizationActivity.this);
        }
    };

    /**
     * Computed lazily on the first flight. The x value 0 marks it as not yet computed, so a real
     * target at x = 0 is recomputed on each flight.
     */
    int[] targetPosition = {0, 0};
    private int processedCount = 0;
    private int totalCount = 0;
    private boolean animating = false;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgNone:
                    break;

                case msgFinish:
                    // The overlay was added through the application context's WindowManager, so
                    // finishing the activity alone would leave it on screen.
                    removeOverlay();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    };

    private boolean forceStopped = false;
    private boolean receiversRegistered = false;

    /**
     * Cleared by openResultPage, so a timeout that fires after the result page opened does
     * nothing.
     */
    private boolean timeoutPending = false;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (timeoutPending) {
                LogUtil.log("GA_EVENT", "界面卡住，强制跳转到结果页");
                KillTaskManager.getInstance().stop();
                openResultPage();
            }
        }
    };

    private void updateProgress(int finished, int max) {
        // Float division, for example 3 of 8 gives 0.375.
        float progress = 1.0f * finished / max;
        LogUtil.log("进度是=" + progress + SuperOptimizationActivity.class.getSimpleName());
        progressWheel.setProgress(progress);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Once a force stop has happened, restarting the task is skipped.
        if (requestCode == 133) {
            if(forceStopped) {
                return;
            }
            //当返回时，继续检测是否存在
            int time = 850;
            // The 850 ms delay lets this activity settle before KillTaskManager starts again.
            handler.postDelayed(forceStopTask, time);
        }
    }

    private void cancelPendingCallbacks() {
        if (overlayView != null) {
            // The timeout was posted on the overlay view, so it has to be removed from that view,
            // not from the handler.
            overlayView.removeCallbacks(timeoutTask);
        }
        handler.removeCallbacks(forceStopTask);
    }

    /**
     * Stops the kill run, flags it, and takes the overlay down at once. The result page opens
     * later, from onResume or onBackPressed.
     */
    private void forceStop() {
        LogUtil.log("SuperOptimizationActivity,触发强制停止状态");
        KillTaskManager.getInstance().stop();
        forceStopped = true;
        removeOverlay();
        cancelPendingCallbacks();
    }

    private void removeOverlay() {
        try {
            // Throws if the view is no longer attached, for example after a force stop already
            // removed it; the exception is only printed.
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a force stop, back does nothing; super is never called, so back never finishes
        // this activity directly.
        if (forceStopped) {
            LogUtil.log("SuperOptimizationActivity, Trigger Force Stop:(onBackPressed)");
            openResultPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The helpers are registered only when the overlay was added. The early return in onCreate
        // skips them, and this flag keeps unregister from running in that case.
        if (receiversRegistered) {
            receiversRegistered = false;
            homeKeyHelper.unregister(this);
            screenHelper.unregister(this);
        }
        if (handler != null) {
            // Drops a pending msgFinish and forceStopTask so they cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any content is set. This activity never calls setContentView; its whole UI
        // is the overlay window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置屏幕 方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        boolean shown = false;
        try {
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // The overlay window wraps its content in both dimensions.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Overlay windows from API 26, where apps may add neither toast nor phone windows;
            // toast windows from API 19, phone windows below.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.TOP;
            // NOT_FOCUSABLE keeps key focus, and so the back key, with the window beneath;
            // WATCH_OUTSIDE_TOUCH reports taps outside the overlay to it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;//强制竖屏
            //添加到窗口
            overlayView = LayoutInflater.from(this).inflate(R.layout.super_optimization_layout, null);
            windowManager.addView(overlayView, layoutParams);
            shown = true;
        } catch (Exception e) {
            LogUtil.log("accessibility_setting", "Exception occurs: " + e.toString());
        }

        // Without an overlay nothing is killed; the flow goes straight to the result page and
        // records that the floating view was not shown.
        if (!shown) {
            openResultPage();
            AppPrefs.setFloatingShown(false);
            return;
        }

        initViews();

        // Leaving with Home or Recents counts as a force stop.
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
        // Set before registering, so onDestroy's unregister matches the registration.
        receiversRegistered = true;
        homeKeyHelper.register(this);

        // Turning the screen off also force-stops the run.
        screenHelper.register(this, new ScreenHelper.ScreenListener.Callback() {
            @Override
            public void onScreenOff() {
                forceStop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back after a force stop, this moves on to the result page.
        if (forceStopped) {
                LogUtil.log("SuperOptimizationActivity, Trigger Force Stop:(onResume)");
                openResultPage();
           }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // msgFinish is kept, so a finish that is already scheduled still runs once the activity is
        // stopped.
        handler.removeMessages(msgNone);
        handler.removeMessages(msgProgressTimeout);
    }

    @SuppressLint("SetTextI18n")
    protected void initViews() {
        // The overlay grows from nothing to full size over 500 ms.
        overlayView.setScaleX(0);
        overlayView.setScaleY(0);
        overlayView.animate().scaleY(1).scaleX(1).setDuration(500).start();
        TextView textTips = (TextView) overlayView.findViewById(R.id.long_lasting_tips);
        textTips.setText(R.string.masking_anim_tip2);

        centerPointView = overlayView.findViewById(R.id.pointCenter);
        animationView = overlayView.findViewById(R.id.long_imageView_animation);
        progressWheel = (MateriaProgressWheel) overlayView.findViewById(R.id.long_progressbar);
        iconView = (ImageView) overlayView.findViewById(R.id.iv);

        // getExtras is read without a null check here and below, so the launching intent must
        // carry extras.
        LogUtil.log("super_optimize", "memory size: " + getIntent().getExtras().getLong("super_optimize"));

        GifImageView gifImageView = (GifImageView) overlayView.findViewById(R.id.super_optimize_trash);
        GifDrawable drawable = (GifDrawable) gifImageView.getDrawable();
        // In this GIF library a loop count of 0 means loop forever.
        drawable.setLoopCount(0);
        appIcons = new ArrayList<>();

        Serializable wrapperList = getIntent().getExtras().getSerializable("checked_list");
        // Anything other than an ArrayList leaves totalCount at 0, so no kill run starts and no
        // timeout is posted.
        if (wrapperList != null && wrapperList instanceof ArrayList) {
            @SuppressWarnings("unchecked")
            ArrayList<Application> checkedList = (ArrayList<Application>) wrapperList;
            totalCount = checkedList.size();
            TextView view = (TextView) overlayView.findViewById(R.id.long_progress_text);
            // Starts at "1/N" because the first app is being processed.
            view.setText("1/"+ totalCount);
            for (Application app : checkedList) {
                Drawable iconDrawable = app.getIcon(getApplication());
                LogUtil.log("SuperOptimizationActivity", "name:" + app.labelName + ",icon" + iconDrawable);
                appIcons.add(iconDrawable);
            }
            // Started only after all icons are collected, because animateIconToTarget indexes into
            // appIcons.
            killProcesses(checkedList);
        }

        // Shows the first app's icon in the centre slot; the guard covers an empty list.
        if (appIcons != null && totalCount > 0) {
            iconView.setImageDrawable(appIcons.get(0));
        }

        progressWheel.setProgress(0);
    }

    private void animateIconToTarget(final View view) {
        int[] start = {0, 0};
        view.getLocationOnScreen(start);

        // The flying copy is a fixed 48 dp square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 48), DisplayUtil.dpToPx(this, 48));


        if (targetPosition[0] == 0) {
            targetPosition = computeTargetPosition();
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                return InterpolatorFactory.getInstance().interpolate(v, 1);
            }
        });

        //位移路径
        TranslateAnimation translateAnimation = new TranslateAnimation(start[0], targetPosition[0], start[1], targetPosition[1]);

        //缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //旋转
        RotateAnimation rotateAnimation = new RotateAnimation(0, 3 * 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // No fill-after: the view jumps back at the end, but it is removed right away.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800);
        final View flyingIcon = new View(this);
        // onTaskEnd has already incremented processedCount, so the first finished task (count 1)
        // uses icon 0.
        flyingIcon.setBackgroundDrawable(processedCount <= totalCount ? appIcons.get(processedCount - 1) : null);
        ((RelativeLayout) overlayView).addView(flyingIcon, params);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iconView.setVisibility(View.INVISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                LogUtil.log("BoosterTask_1", "onAnimationEnd:");

                // Posted so the flying view is removed after the animation callback returns, not
                // during it.
                overlayView.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        ((RelativeLayout) overlayView).removeView(flyingIcon);
                        animating = false;
                        TextView progressText = (TextView) overlayView.findViewById(R.id.long_progress_text);
                        // Shows the next app's number, capped at the total, for example 2 done of
                        // 5 reads "3/5" and 5 of 5 reads "5/5".
                        progressText.setText(Math.min(processedCount + 1, totalCount) + "/" + totalCount);

                        // While apps remain, the next app's icon appears in the centre.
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

        flyingIcon.startAnimation(animationSet);

    }

    private void killProcesses(ArrayList<Application> checkedList) {

        int count = checkedList.size();

        KillTaskManager.getInstance().killApplications(this, checkedList, new KillTaskManager.Listener.Callback() {
            // Set per task in onTaskStart and read in onTaskEnd to time that task.
            private long startTime;

            @Override
            public void onTaskStart(String pkgName) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
            }

            @Override
            public void onTaskEnd(String pkgName, boolean success) {
                // Once processedCount has passed totalCount, or the user forced a stop, each
                // further task end is treated as the end of the run.
                if (processedCount > totalCount || forceStopped) {
                    onAllFinished();
                } else {
                    processedCount++;
                    animateIconToTarget(iconView);
                    // Whole seconds, rounded via the 850 ms offset, for example 1400 ms gives 2250
                    // / 1000 = 2; with 5 apps the spin speed is 1 / 10.
                    final long animTime = (AnimationUtils.currentAnimationTimeMillis() - startTime + 850) / 1000;
                    progressWheel.setSpinSpeed(1.0f / (animTime * totalCount));
                    updateProgress(Math.min(processedCount, totalCount), totalCount);
                }
            }

            @Override
            public void onAllFinished() {
                LogUtil.log("GA_EVENT", "正常流程走到查杀结束");
                // Cancels the timeout so it cannot open the result page a second time; the normal
                // path opens it 1 s later.
                cancelPendingCallbacks();
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openResultPage();
                    }
                }, 1000);
            }
        });

        // 设置超时检测
        int timeoutDuration = 3000 * (2 + count);
        LogUtil.log("添加杀进程超时任务，延时时长：" + timeoutDuration);
        // Posted only while the overlay is attached, since the task runs through that view.
        if (overlayView != null && overlayView.getParent() != null) {
            timeoutPending = true;
            overlayView.postDelayed(timeoutTask, timeoutDuration);
        }
    }

    void openResultPage() {
        // Disarms the pending timeout, so the page is not opened twice by that path.
        timeoutPending = false;
        Intent intent = new Intent(this, OptimizationResult2Activity.class);
        intent.putExtra("type_value", "25");
        // Passes the extras on, so the result page receives the same data this screen got.
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);

        LogUtil.log("调起结果页面");
        // Finishing is delayed by 800 ms so the result page can start; the handler then removes
        // the overlay and finishes.
        handler.sendEmptyMessageDelayed(msgFinish, 800);
    }

    /**
     * Target is the centre point's screen location moved left by half the icon width and up by a
     * full icon height, for example (540, 900) with a 144×144 icon gives (468, 756).
     */
    int[] computeTargetPosition() {
        int[] targetPosition = new int[]{0, 0};
        centerPointView.getLocationOnScreen(targetPosition);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;

        int iconWidth = iconView.getWidth();
        int iconHeight = iconView.getHeight();

        targetPosition[0] = targetPosition[0] - iconWidth / 2;

        targetPosition[1] = targetPosition[1] - iconHeight;
        return targetPosition;
    }
}
