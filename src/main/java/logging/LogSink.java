/*
 * Each method passes the message to AppLogger.write with this sink's tag and a fixed level:
 * verbose, debug, info or warn.
 */
package logging;

import android.util.Log;

/**
 * A logger for one tag, handed out by {@link AppLogger#getLogger}.
 */
public class LogSink {
  private final String tag;

  /**
   * The constructor is package-private, so sinks come from AppLogger; a null tag makes the
   * listener fall back to the config's default tag.
   */
  LogSink(String tag) {
    this.tag = tag;
  }

  public void log(String message) {
    AppLogger.write(Log.VERBOSE, tag, message);
  }

  public void debug(String message) {
    AppLogger.write(Log.DEBUG, tag, message);
  }

  public void info(String message) {
    AppLogger.write(Log.INFO, tag, message);
  }

  public void warn(String message) {
    AppLogger.write(Log.WARN, tag, message);
  }
}
