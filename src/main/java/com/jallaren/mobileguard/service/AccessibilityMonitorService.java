/*
 * Passes window-state-change accessibility events on to KillTaskManager as the root node of the
 * active window, and forwards system interrupts to it. On connection it logs and posts the string
 * "accessibility_broadcast" on the default EventBus for its subscribers.
 */
package com.jallaren.mobileguard.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jallaren.mobileguard.cooling.KillTaskManager;
import com.jallaren.mobileguard.helper.EventHelper;
import com.jallaren.mobileguard.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class AccessibilityMonitorService extends AccessibilityService {

	public static int monitorState;
	public static Map<String, Boolean> switchStates = new HashMap<String, Boolean>();
	private static String lastPackageName = "";
	private static List<String> recentPackages = new ArrayList<String>(1);
	private EventHelper eventHelper = null;
	private boolean connected = false;

	@Override
	public void onAccessibilityEvent(final AccessibilityEvent event) {
		// The event is ignored below API level 18, when it has no source node, or when its type is
		// not a window state change; only the active window's root node, never the event itself,
		// reaches KillTaskManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
				event.getSource() != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			KillTaskManager.newInstance().onWindowStateChanged(getRootInActiveWindow());
		}
	}

	@Override
	public void onInterrupt() {
		KillTaskManager.newInstance().interrupt();
	}

	// Consumes every key event delivered to the service.
	@Override
	protected boolean onKeyEvent(KeyEvent event) {
		return true;
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		LogUtil.log("accessibility_setting", "accessibility service connected");
		EventBus.getDefault().post("accessibility_broadcast");
	}


	@Override
	public void onCreate () {
		super.onCreate();
	}
}
