package com.jallaren.mobileguard.util;

import storage.PreferenceStore;

/**
 * Switches the remote configuration sets for this device.
 */
public class SystemUtil {
  /** Whether boosting through the accessibility service is switched off ("boost_disabled"). */
  public static boolean isBoostDisabled() {
    return PreferenceStore.getInstance().getBoolean("boost_disabled", false);
  }
}
