package app.ui.util;

import android.content.Context;
import android.view.View;

import com.jallaren.mobileguard.util.UiUtils;

/**
 * Sizes for the rocket's skin: dp conversion (see UiUtils) and the status bar's height.
 */
public class DpUtil {
  public static int dpToPx(Context context, float dp) {
    return UiUtils.dpToPx(context, dp);
  }

  public static int dipToPx(Context context, float dp) {
    return UiUtils.dpToPx(context, dp);
  }

  /** The gap the desk icons keep above the screen's bottom edge: the status bar's height. */
  public static int dpToPx(Context context) {
    return getStatusBarHeight(context);
  }

  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : UiUtils.dpToPx(context, 24);
  }

  /** Called when a desk icon is pressed; nothing reads the touch, so nothing is kept. */
  public static void recordTouch(View view, Context context) {
  }
}
