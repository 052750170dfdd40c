/*
 * Adds or removes a full-screen lock view as an overlay window, driven by intents that the static
 * showLockView and hideLockView send to this service. Before the view is added, each start command
 * is checked against GDPR consent, the global enable switch, the charge-lock preference and
 * PriorityManager's idle state. While the view is shown, an alarm broadcast receiver is registered
 * so PriorityManager hears when an alarm starts or ends. Removal unregisters it, releases the view
 * and stops the service. The static overlayShown flag and the lockView field together stop a
 * second overlay from being added.
 */
package com.jallaren.mobileguard.screen;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.libaray.gdpr.GdprConsent;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.MobileGuardSettings;
import com.jallaren.mobileguard.prefs.AppPrefs;
import com.jallaren.mobileguard.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 充电锁屏服务
 */
public class ScreenChargeService extends Service {
    private static final String ACTION_ADDVIEW = "action.ADD_VIEW";
    private static final String ACTION_REMOVEVIEW = "action.REMOVE_VIEW";
    /**
     * Taken from the application instance during construction, so it is usable before onCreate.
     */
    private final WindowManager windowManager = (WindowManager) MobileGuardApplication.getInstance()
            .getSystemService(Context.WINDOW_SERVICE);
    private final LayoutParams layoutParams = createLayoutParams();
    private final AlarmReceiver receiver = new AlarmReceiver();
    /**
     * Static, so it outlives any one service instance; set true only after a successful addView
     * and false after removal.
     */
    static boolean overlayShown = false;
    private LockView lockView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any failed gate returns before the switch, so a remove intent is ignored as well when
        // consent or the global switch is off.
        if (intent == null || intent.getAction() == null || !GdprConsent.isAccepted(MobileGuardApplication.getInstance())
                || !MobileGuardSettings.isEnabled()) {
            LogUtil.d("Phone_Screen", "正在执行高优先级操作,禁止添加充电锁屏");
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        // Actions other than the two known ones fall through with no effect.
        switch (action) {
            case ACTION_ADDVIEW:
                if (AppPrefs.isChargeLockEnabled()) {
                    // When PriorityManager is not idle the add is dropped, not queued or retried.
                    if (PriorityManager.getInstance().isIdle()) {
                        addLockView();
                        LogUtil.d("Phone_Screen", "添加充电锁屏");
                    } else {
                        LogUtil.d("Phone_Screen", "正在执行高优先级操作,禁止添加充电锁屏");
                    }
                } else {
                    LogUtil.d("Phone_Screen", "设置中没有开启充电锁屏,不执行addView操作");
                }
                break;
            case ACTION_REMOVEVIEW:
                removeLockView();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void showLockView() {
        sendAction(ACTION_ADDVIEW);
    }

    public static void hideLockView() {
        sendAction(ACTION_REMOVEVIEW);
    }

    private static void sendAction(String action) {
        Context context = MobileGuardApplication.getInstance();
        Intent intent = new Intent(context, ScreenChargeService.class);
        intent.setAction(action);
        // Each call delivers one onStartCommand, creating the service first if it is not running.
        context.getApplicationContext().startService(intent);
    }

    /**
     * 判断是否获取了"显示浮窗"权限。
     */
    private static boolean canDrawOverlay(Context ctx) {
        boolean canDraw;
        // API 23+ has a public check; API 19 to 22 read the app op by reflection; below API 19 the
        // result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDraw = Settings.canDrawOverlays(ctx);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                canDraw = checkOverlayPermissionOps(ctx);
            } else {
                canDraw = true;
            }
        }
        return canDraw;
    }

    private static boolean checkOverlayPermissionOps(Context ctx) {
        try {
            final Object appOpsManager = ctx.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) return false;
            // Looked up by reflection; any lookup or invoke failure lands in the catch below and
            // yields false.
            Method method = appOpsManager.getClass().getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            if (method == null) return false;
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            int mode = (Integer) method.invoke(appOpsManager, /*OP_SYSTEM_ALERT_WINDOW*/ 24, Binder.getCallingUid(), ctx.getPackageName());
            LogUtil.d("Phone_Screen", "mode == AppOpsManager.MODE_ALLOWED ? " + (mode == AppOpsManager.MODE_ALLOWED));
            // When ScreenLockConfig does not enforce the permission, any mode passes.
            return ((mode == AppOpsManager.MODE_ALLOWED) || !ScreenLockConfig.enforceOverlayPermission());
        } catch (Exception e) {
            // Any exception counts as no permission.
            return false;
        }
    }

    private LayoutParams createLayoutParams() {
        LayoutParams lp = new LayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.format = PixelFormat.TRANSPARENT;
        // Lets the window draw over the keyguard, dismiss a non-secure keyguard and extend past
        // the screen edges.
        lp.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED
                | LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // On API 19+ the navigation bar is translucent and hidden in sticky immersive mode, so a
        // swipe only reveals it briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.flags |= LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            lp.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lp.flags |= LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            lp.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
            lp.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // On API 18 and below the window takes no key focus, so key input goes to the window
        // behind it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            lp.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // API 26+ requires TYPE_APPLICATION_OVERLAY for app overlay windows; older levels use the
        // system error type.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ERROR;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.dimAmount = 0;
        lp.gravity = Gravity.TOP;
        return lp;
    }

    /**
     * 添加充电锁屏View
     */
    private void addLockView() {
        boolean hasPermission = canDrawOverlay(this);
        LogUtil.d("Phone_Screen", "hasPermission = " + hasPermission);
        // Skips the add when permission is missing, or when a view already exists in this instance
        // or per the static flag.
        if (!hasPermission || this.lockView != null || overlayShown) {
            return;
        }
        try {
            if (windowManager != null) {
                lockView = new LockView(getApplicationContext());
                windowManager.addView(lockView, layoutParams);
                // The receiver is registered only after addView returns, so an exception from
                // addView leaves it unregistered and overlayShown false.
                receiver.register();
                overlayShown = true;
                LogUtil.d("Phone_Screen", "成功添加锁屏View");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除充电锁屏View
     */
    private void removeLockView() {
        // A non-null parent means the view is still attached to the window manager.
        if (lockView != null && lockView.getParent() != null) {
            try {
                if (windowManager != null) {
                    // removeViewImmediate detaches synchronously, so release below runs on a view
                    // that is already off screen.
                    windowManager.removeViewImmediate(lockView);
                    receiver.unregister();
                    overlayShown = false;
                    lockView.release();
                    lockView = null;
                    LogUtil.d("Phone_Screen", "removed the WindowView");
                }
            } catch (Exception e) {
            }
        }
        // Runs on every remove intent, even when no view was attached.
        stopSelf();
    }

    /**
     * Listens for desk-clock alarm start and end broadcasts and forwards each one, with its tag,
     * to PriorityManager.
     */
    private static class AlarmReceiver extends BroadcastReceiver {
        private static final String tag = "ScreenChargeService$a";
        private static final String ACTION_SAMSUNG_DESK_CLOCK_START = "com.android.deskclock.ALARM_ALERT";
        private static final String ACTION_SAMSUNG_DESK_CLOCK_END = "com.android.deskclock.ALARM_DONE";

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SAMSUNG_DESK_CLOCK_START);
            filter.addAction(ACTION_SAMSUNG_DESK_CLOCK_END);
            try {
                // Registered on the application instance rather than the service, so the receiver
                // is tied to the application context.
                MobileGuardApplication.getInstance().registerReceiver(this, filter);
            } catch (Exception e) {
            }
        }

        public void unregister() {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that exception is swallowed here.
                MobileGuardApplication.getInstance().unregisterReceiver(this);
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Other actions are ignored.
            switch (action) {
                case ACTION_SAMSUNG_DESK_CLOCK_START:
                    LogUtil.d(tag, "闹钟开始");
                    PriorityManager.getInstance().onAlarmStart(tag);
                    break;
                case ACTION_SAMSUNG_DESK_CLOCK_END:
                    LogUtil.d(tag, "闹钟结束");
                    PriorityManager.getInstance().onAlarmEnd(tag);
                    break;
            }
        }
    }
}
