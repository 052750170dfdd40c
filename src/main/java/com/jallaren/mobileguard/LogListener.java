/*
 * Log listener whose isLoggable returns false for every level and tag; only the given
 * configuration is passed on to the base class.
 */
package com.jallaren.mobileguard;

import logging.BaseLogListener;
import logging.LogConfig;

class LogListener extends BaseLogListener {
  LogListener(MobileGuardApplication app, LogConfig config) {
    super(config);
  }

  @Override
  public boolean isLoggable(int level, String tag) {
   return false;
  }
}
