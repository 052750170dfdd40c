package com.jallaren.mobileguard.util;

import android.os.Bundle;

import logging.AppLogger;

/**
 * Records a named analytics event with its parameters in the app log (tag "Analytics").
 */
public class AnalyticsLogger {
  public static void logEvent(String name, Bundle params) {
    StringBuilder sb = new StringBuilder(name);
    if (params != null) {
      for (String key : params.keySet()) {
        sb.append(", ").append(key).append('=').append(params.get(key));
      }
    }
    AppLogger.getLogger("Analytics").info(sb.toString());
  }
}
