/*
 * Forwards each message to AppLogger: untagged calls use its static methods, tagged ones the
 * logger getLogger returns for that tag, so the two-argument debug and d write alike.
 */
package com.jallaren.mobileguard.util;

import logging.AppLogger;

/**
 * The screens' log calls, untagged or with a tag; written through {@link AppLogger}.
 */
public class LogUtil {
  public static void log(String message) {
    AppLogger.log(message);
  }

  public static void log(String tag, String message) {
    AppLogger.getLogger(tag).log(message);
  }

  public static void debug(String message) {
    AppLogger.d(message);
  }

  public static void debug(String tag, String message) {
    AppLogger.getLogger(tag).debug(message);
  }

  public static void d(String tag, String message) {
    AppLogger.getLogger(tag).debug(message);
  }

  /**
   * Info level is offered only with a tag.
   */
  public static void i(String tag, String message) {
    AppLogger.getLogger(tag).info(message);
  }
}
