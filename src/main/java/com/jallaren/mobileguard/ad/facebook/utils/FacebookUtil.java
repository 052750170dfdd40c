package com.jallaren.mobileguard.ad.facebook.utils;

/**
 * Audience Network helpers.
 */
public class FacebookUtil {
  /**
   * Was meant to change the installer that Audience Network sees for this app. The Audience Network
   * here is a stand-in that reads no installer, so nothing is changed.
   */
  public static void spoofInstaller() {
  }
}
