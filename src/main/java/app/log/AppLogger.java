package app.log;

import logging.LogSink;

/**
 * A logger for one tag that can also log a named value; written through {@link logging.AppLogger}.
 */
public class AppLogger {
  private final LogSink sink;

  private AppLogger(String tag) {
    sink = logging.AppLogger.getLogger(tag);
  }

  public static AppLogger withTag(String tag) {
    return new AppLogger(tag);
  }

  public void log(String message) {
    sink.log(message);
  }

  public void logValue(String name, boolean value) {
    sink.log(name + " = " + value);
  }
}
