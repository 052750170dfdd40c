package com.library.ad.stats;

import com.library.ad.log.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the latest ad events (for the stats; nothing is sent anywhere) and logs them. */
public class AdEventTracker {
    private static final int MAX = 200;
    private static final List<AdEvent> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AdEventTracker() {
    }

    public static void track(AdEvent event) {
        AdLog.log("event", String.valueOf(event));
        EVENTS.add(event);
        if (EVENTS.size() > MAX) {
            EVENTS.remove(0);
        }
    }

    public static List<AdEvent> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
