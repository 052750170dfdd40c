package app.ui.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.jallaren.mobileguard.util.UiUtils;

/**
 * Sizes for the rocket's skin: dp conversion (see UiUtils), the status bar's height, and the last
 * touch on a desk icon.
 */
public class DpUtil {
  private static long lastTouchTime;
  private static final int[] lastTouchLocation = new int[2];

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

  /** Records when and where (the touched view's screen position) a desk icon was last pressed. */
  public static void recordTouch(View view, Context context) {
    lastTouchTime = SystemClock.uptimeMillis();
    view.getLocationOnScreen(lastTouchLocation);
  }
}
