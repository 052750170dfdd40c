package com.logger.core;

/**
 * Hands out tagged loggers and records single values, through the app's logging.AppLogger.
 */
public class LogManager {
  public static Logger getLogger(String tag) {
    return new Logger(tag);
  }

  public static void record(Object value) {
    logging.AppLogger.log(String.valueOf(value));
  }
}
