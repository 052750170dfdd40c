package com.jallaren.mobileguard.analytics;

import android.content.Context;
import android.util.Log;

/** Analytics events (category, action, value, label); no analytics service here: they are logged. */
public class EventTracker {
    private EventTracker() {
    }

    public static void sendEvent(Context context, String category, String action, long value, String label) {
        Log.i("EventTracker", category + " / " + action + " / " + value + " / " + label);
    }
}
