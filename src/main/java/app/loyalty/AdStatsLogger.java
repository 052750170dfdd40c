package app.loyalty;

import com.library.ad.core.AdInfo;

import logging.AppLogger;
import logging.LogSink;

/**
 * Records the app's statistics events (category, action, label, value) and its ad impressions and
 * clicks, whose action is the page's prefix followed by the ad's source. Each event is written to
 * the app log under the tag "AdStats".
 */
public class AdStatsLogger {
  private static final LogSink sink = AppLogger.getLogger("AdStats");

  public static void logEvent(String action) {
    record(null, null, action, null, 0L);
  }

  public static void logEvent(String category, String action, String label) {
    record(null, category, action, label, 0L);
  }

  public static void logEvent(String screen, String category, String action, long value, String label) {
    record(screen, category, action, label, value);
  }

  public static void logEventWithValue(String screen, String category, String action, long value, String label) {
    record(screen, category, action, label, value);
  }

  public static void trackEvent(String screen, String category, String action, long value, String label) {
    record(screen, category, action, label, value);
  }

  public static void logAction(String category, String action, String label) {
    record(null, category, action, label, 0L);
  }

  public static void logAdEvent(String category, String actionPrefix, AdInfo adInfo) {
    String source = adInfo == null ? null : adInfo.getAdSource();
    String label = adInfo == null ? null : adInfo.getPlaceId();
    record(null, category, actionPrefix + (source == null ? "" : source), label, 0L);
  }

  public static void log(String category, String actionPrefix, AdInfo adInfo) {
    logAdEvent(category, actionPrefix, adInfo);
  }

  private static void record(String screen, String category, String action, String label, long value) {
    sink.info("screen=" + screen + ", category=" + category + ", action=" + action
        + ", label=" + label + ", value=" + value);
  }
}
