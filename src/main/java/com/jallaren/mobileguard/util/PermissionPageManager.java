package com.jallaren.mobileguard.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens this app's page in the system settings, where a permission denied for good can be granted.
 */
public class PermissionPageManager {
  private final FragmentActivity activity;

  public PermissionPageManager(FragmentActivity activity) {
    this.activity = activity;
  }

  public void openPermissionPage() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", activity.getPackageName(), null));
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
  }
}
