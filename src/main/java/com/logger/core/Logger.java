package com.logger.core;

/**
 * A logger for one tag, handed out by {@link LogManager#getLogger}; its lines go to the app's
 * logging.AppLogger.
 */
public class Logger {
  private final String tag;
  private final logging.LogSink sink;

  Logger(String tag) {
    this.tag = tag;
    sink = logging.AppLogger.getLogger(tag);
  }

  public void verbose(String message) {
    sink.log(message);
  }

  public void debug(String message) {
    sink.debug(message);
  }

  public void info(String message) {
    sink.info(message);
  }

  public void error(String message) {
    logging.AppLogger.logError(tag + ": " + message);
  }
}
