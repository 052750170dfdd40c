package com.library.ad.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes an event that reached a listener under one name to the same listener under its other
 * names. A listener already passing that event is not entered again, so an overridden name runs
 * once and the defaults end there.
 */
final class EventAlias {
    static final int CLICK = 0, SHOW = 1, CLOSE = 2;

    private static final ThreadLocal<List<Object[]>> PASSING = ThreadLocal.withInitial(ArrayList::new);

    private EventAlias() {
    }

    static void pass(AdEventListener listener, int event, AdInfo adInfo, int i) {
        List<Object[]> passing = PASSING.get();
        for (Object[] p : passing) {
            if (p[0] == listener && (Integer) p[1] == event) {
                return;
            }
        }
        Object[] entry = {listener, event};
        passing.add(entry);
        try {
            switch (event) {
                case CLICK:
                    listener.onAdClicked(adInfo, i);
                    listener.onAdClick(adInfo, i);
                    break;
                case SHOW:
                    listener.onAdShown(adInfo, i);
                    listener.onAdShow(adInfo, i);
                    break;
                default:
                    listener.onAdClosed(adInfo, i);
                    listener.onAdClose(adInfo, i);
                    listener.onAdDismissed(adInfo, i);
                    break;
            }
        } finally {
            passing.remove(entry);
        }
    }
}
