package com.jallaren.mobileguard.util;

/**
 * The tap throttle and dp conversion under the names some screens use; the work is done by
 * {@link ClickUtil} and {@link UiUtils}.
 */
public class ClickUtil2 {
  public static boolean isFastClick() {
    return ClickUtil.isFastClick();
  }

  public static int dpToPx(float dp) {
    return UiUtils.dpToPxSystem(dp);
  }

  public static int dp2px(float dp) {
    return UiUtils.dpToPxSystem(dp);
  }
}
