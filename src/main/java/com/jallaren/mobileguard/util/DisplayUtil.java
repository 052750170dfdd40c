package com.jallaren.mobileguard.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * Sizes, the storage root, the back icon and market links; dp conversion and screen size are
 * {@link UiUtils}'.
 */
public class DisplayUtil {
  public static int dpToPx(Context context, float dp) {
    return UiUtils.dpToPx(context, dp);
  }

  public static int dipToPx(Context context, float dp) {
    return UiUtils.dpToPx(context, dp);
  }

  public static int dpToPx(float dp) {
    return UiUtils.dpToPxSystem(dp);
  }

  public static int spToPx(float sp) {
    return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
  }

  public static int getScreenHeight(Context context) {
    return UiUtils.getScreenHeight(context);
  }

  /** The root of the shared external storage, where the junk scan starts. */
  public static String getStoragePath() {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /** The toolbar's back arrow. */
  public static Drawable getBackIcon() {
    return ContextCompat.getDrawable(MobileGuardApplication.getInstance(), R.drawable.abc_ic_ab_back_material);
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Opens the app's store page; referrer ("&referrer=...") is appended to the link. Without a
   * store app the web page is opened instead.
   */
  public static void openMarketPage(Context context, String packageName, String referrer) {
    String query = packageName + (referrer == null ? "" : referrer);
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + query))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } catch (ActivityNotFoundException e) {
      try {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://market.android.com/details?id=" + query)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      } catch (ActivityNotFoundException ignored) {
      }
    }
  }
}
