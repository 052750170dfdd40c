/*
 * Handles the GDPR consent helper's callbacks for the application. On show and on hide it shuts
 * down the notification service and disables the rocket if the rocket's saved user mode is ENABLE.
 * On handling an intent it runs the application's ready hook, reapplies the saved rocket user mode
 * and returns false.
 */
package com.jallaren.mobileguard;

import android.app.Activity;
import android.content.Intent;

import com.libaray.gdpr.GdprCallback;
import com.jallaren.rocket.data.enums.UserModeEnum;

import app.rocket.RocketManager;

class GdprListener implements GdprCallback {
  final MobileGuardApplication application;

  GdprListener(MobileGuardApplication application) {
    this.application = application;
  }

  @Override
  public void show() {
    application.initNotificationService();
    if (RocketManager.getInstance(application.getApplicationContext()).getUserMode().equals(UserModeEnum.ENABLE)) {
      RocketManager.getInstance(application.getApplicationContext()).disable();
    }
  }

  @Override
  public void hide() {
    application.initNotificationService();
    if (RocketManager.getInstance(application.getApplicationContext()).getUserMode().equals(UserModeEnum.ENABLE)) {
      RocketManager.getInstance(application.getApplicationContext()).disable();
    }
  }

  @Override
  public boolean handleIntent(Activity activity, Intent intent) {
    application.onAppReady();
    application.refreshUserMode();
    return false;
  }
}
