package com.jallaren.mobileguard.screen;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the higher-priority events (a ringing alarm clock) during which the charging lock screen
 * must not be added. Idle while none is running.
 */
public class PriorityManager {
    private static final PriorityManager INSTANCE = new PriorityManager();
    private final Set<String> running = new HashSet<String>();

    public static PriorityManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isIdle() {
        return running.isEmpty();
    }

    public synchronized void onAlarmStart(String tag) {
        running.add(tag);
    }

    public synchronized void onAlarmEnd(String tag) {
        running.remove(tag);
    }
}
