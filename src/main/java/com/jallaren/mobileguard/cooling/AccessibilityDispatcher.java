/*
 * Receives accessibility events and, for window-state changes, hands the active window's root node
 * to the shared ForceStopHelper instance. An interruption resets that helper. When the system
 * connects the service, it logs and posts the plain string "accessibility_broadcast" on the
 * default EventBus, so subscribers learn the service is live.
 */
package com.jallaren.mobileguard.cooling;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.jallaren.mobileguard.util.AppLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards accessibility window changes to ForceStopHelper.
 */
public class AccessibilityDispatcher extends AccessibilityService {
    /**
     * 事件 Activity切换
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // getSource is only called from API 18 up, and events without a source node are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (event.getSource() != null) {
                switch (event.getEventType()) {
                    case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                        ForceStopHelper.getInstance()
                                .onRootNodeUpdated(getRootInActiveWindow());
                        break;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        ForceStopHelper.getInstance().reset();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        AppLog.logErrorTagged("accessibility_setting", "accessibility service connected");
        EventBus.getDefault().post("accessibility_broadcast");
    }
}
