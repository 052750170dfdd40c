package com.jallaren.mobileguard.util;

import android.content.Context;

import com.jallaren.mobileguard.MobileGuardApplication;

import app.prefs.AppSettings;

/**
 * First step of the Application's setup: the fixed list of processes never killed, and this app
 * on the white list.
 */
public class AppInit {
  public static void init() {
    Context context = MobileGuardApplication.getInstance();
    AppSettings.initProcessList(context);
    AppSettings.initWhiteList(context);
  }
}
