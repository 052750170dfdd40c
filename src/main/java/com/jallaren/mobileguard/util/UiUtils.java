/*
 * Static UI helpers that mostly read resources through the MobileGuardApplication singleton. They
 * cover icon tinting, temperature conversion and text formatting, pixel sizes, an in-place XOR
 * transform, an accessibility check and handing work to a background dispatcher. getLogoDrawable
 * alone keeps state, a static cached drawable.
 */
package com.jallaren.mobileguard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.launcher.BackgroundTask;
import app.launcher.TaskDispatcher;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class UiUtils {

  public static Drawable getTintedIcon() {
    // mutate() gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    Drawable wrapDrawable =
        DrawableCompat.wrap(
            ContextCompat.getDrawable(MobileGuardApplication.getInstance(), 2131231014).mutate());
    DrawableCompat.setTint(
        wrapDrawable, ContextCompat.getColor(MobileGuardApplication.getInstance(), 2131099721));
    return wrapDrawable;
  }

  public static double celsiusToFahrenheit(double tmp, int bit) {

    // Converts and rounds half-up to bit decimals: 36.6 with bit 1 gives 97.88, then 97.9.
    double fahrenheit = tmp * 1.8 + 32;
    BigDecimal bigDecimal = new BigDecimal(fahrenheit);
    return bigDecimal.setScale(bit, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  public static String formatTemperature(double temperature) {
    // The English locale fixes '.' as the decimal mark. The pattern keeps one decimal and at least
    // one integer digit with no grouping, so 36.66 gives "36.7" and 0.04 gives "0.0".
    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
    df.applyPattern("#####0.0");
    String result = df.format(temperature);
    if (result.contains( "，" ) || result.contains( "," )) {
      result = result.replaceAll(",", ".");
      result = result.replaceAll("，", ".");
    }
    return result;
  }

  public static int dpToPxSystem(float dp) {
    // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 is 27.5, which becomes 28.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * XOR with a fixed key is its own inverse, so applying it twice returns the original value.
   */
  public static int xorInt(int srcValue) {
    srcValue ^= 0x6E;
    return srcValue;
  }

  /**
   * Changes the array in place and returns the same array; null or empty input comes back
   * untouched.
   */
  public static byte[] xorBytes(byte[] srcBuffer) {
    byte key = 0x6E;
    if (srcBuffer != null && srcBuffer.length != 0) {
      for (int i = 0; i < srcBuffer.length; ++i) {
        srcBuffer[i] ^= key;
      }
    }
    return srcBuffer;
  }

  private static Drawable cachedIcon = null;

  public static Drawable getLogoDrawable() {
    // The first call decodes the resource, scales it to 66% on both axes with filtering, tints it
    // white and caches it. Later calls return that same instance.
    if (cachedIcon == null) {
      Bitmap bitmap =
          BitmapFactory.decodeResource(
              MobileGuardApplication.getInstance().getResources(), 2131231044);

      Matrix matrix = new Matrix();
      matrix.postScale(0.66f, 0.66f);
      bitmap =
          Bitmap.createBitmap(
              bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 缩放
      cachedIcon = new BitmapDrawable(MobileGuardApplication.getInstance().getResources(), bitmap);
      DrawableCompat.setTint(cachedIcon, Color.WHITE);
    }
    return cachedIcon;
  }

  public static int getScreenHeight(Context pContext) {
    return pContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth(Context pContext) {
    return pContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
  }

  public static void postTaskAsync(final Context context, final int type, final Object... args) {

    // Each call starts a new thread that builds the task from type and args and dispatches it, so
    // the caller returns before dispatch happens.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                BackgroundTask task = new BackgroundTask(type, args);
                TaskDispatcher.getInstance(context).dispatch(task);
              }
            })
        .start();
  }

  /**
   * Whether AccessibilityService is enabled in settings.
   *
   * @return true if enabled, false otherwise.
   */
  public static boolean isAccessibilityServiceEnabled(Context c) {
    // Stays 0 when the setting is missing, which leads to false.
    int accessibilityEnabled = 0;
    try {
      accessibilityEnabled =
          Settings.Secure.getInt(
              c.getApplicationContext().getContentResolver(),
              Settings.Secure.ACCESSIBILITY_ENABLED);
      AppLog.logVerboseTagged(
          "accessibilitySwitch", "accessibilityEnabled = " + accessibilityEnabled);
    } catch (Settings.SettingNotFoundException e) {
      AppLog.logVerboseTagged(
          "accessibilitySwitch",
          "Error finding setting, default accessibility to not found: " + e.getMessage());
    }
    TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
    // Requires the global switch to be 1, then scans the colon-separated enabled-services list. It
    // returns true on the first entry that contains this app's package name.
    if (accessibilityEnabled == 1) {
      AppLog.logVerboseTagged(
          "accessibilitySwitch", "***ACCESSIBILITY IS ENABLED*** -----------------");
      String settingValue =
          Settings.Secure.getString(
              c.getApplicationContext().getContentResolver(),
              Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
      if (settingValue != null) {
        stringColonSplitter.setString(settingValue);
        while (stringColonSplitter.hasNext()) {
          String accessabilityService = stringColonSplitter.next();
          AppLog.logVerboseTagged(
              "accessibilitySwitch",
              "-------------- > accessibilityService :: " + accessabilityService);
          if (accessabilityService.contains(c.getPackageName())) {
            AppLog.logVerboseTagged(
                "accessibilitySwitch", "We've found the correct setting - accessibility is switched on!");
            return true;
          }
        }
      }
    } else {
      AppLog.logVerboseTagged("accessibilitySwitch", "***ACCESSIBILITY IS DISABLED***");
    }
    return false;
  }

  public static boolean isPreinstalledApp(ApplicationInfo appInfo) {
    // Checks FLAG_SYSTEM alone, unlike AccessibilityUtils.isSystemApp, which also accepts
    // FLAG_UPDATED_SYSTEM_APP.
    return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
  }

  // 加上一个0.2~0.8之间的随机数
  public static String randomizeTemperature(int temperature) {
    // Integer division drops the last digit first, so 365 becomes 36. Adding a value in [0.2, 0.8)
    // then gives a string from "36.2" to "36.8".
    return formatTemperature((temperature/10) + (0.2 + Math.random() * (0.8 - 0.2)));
  }
}
