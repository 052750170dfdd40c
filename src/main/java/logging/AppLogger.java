/*
 * Every line goes through write, which drops it while no listener is set and otherwise hands it to
 * the listener for its tag and level checks. The untagged helpers pass a null tag with a fixed
 * level: verbose for log, logValue and logProgress, debug for d and logDebug, info for i and
 * logInfo, error for logError. Tagged lines come from LogSink instances.
 */
package logging;

import android.util.Log;

/**
 * The app's logger. Nothing is written until setConfig has given it a listener, and then only what
 * the listener finds loggable.
 */
public class AppLogger {
  private static BaseLogListener listener;

  public static void setConfig(BaseLogListener logListener) {
    listener = logListener;
  }

  static void write(int level, String tag, String message) {
    // The listener is read once into a local, so a concurrent setConfig cannot make it null
    // between the check and the call.
    BaseLogListener current = listener;
    if (current != null) {
      current.log(level, tag, message);
    }
  }

  /**
   * Each call makes a new LogSink; tag and forTag do the same.
   */
  public static LogSink getLogger(String tag) {
    return new LogSink(tag);
  }

  public static LogSink tag(String tag) {
    return getLogger(tag);
  }

  public static LogSink forTag(String tag) {
    return getLogger(tag);
  }

  public static void log(String message) {
    write(Log.VERBOSE, null, message);
  }

  public static void d(String message) {
    write(Log.DEBUG, null, message);
  }

  public static void i(String message) {
    write(Log.INFO, null, message);
  }

  public static void logDebug(String message) {
    d(message);
  }

  public static void logInfo(String message) {
    i(message);
  }

  public static void logError(String message) {
    write(Log.ERROR, null, message);
  }

  public static void logValue(String value) {
    write(Log.VERBOSE, null, value);
  }

  public static void logProgress(int progress) {
    write(Log.VERBOSE, null, "progress = " + progress);
  }
}
