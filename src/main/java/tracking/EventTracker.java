package tracking;

import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;

/** The app's side of the ad stats: events go to the library's tracker. */
public class EventTracker {
    private EventTracker() {
    }

    /** An ad click of any placement (event 302). */
    public static void recordClick() {
        AdEventTracker.track(new AdEvent(null, 302, "click"));
    }

    public static void report(AdEvent event) {
        AdEventTracker.track(event);
    }

    public static void track(AdEvent event) {
        AdEventTracker.track(event);
    }
}
