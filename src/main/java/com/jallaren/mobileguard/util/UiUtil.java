package com.jallaren.mobileguard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * dp conversion and the one popup a screen shows over its header.
 */
public class UiUtil {
  private static PopupWindow popup;

  public static int dipToPx(Context context, float dp) {
    return UiUtils.dpToPx(context, dp);
  }

  /** Shows content in a popup centred over the screen, anchored to anchor's window. */
  public static void showPopup(Activity activity, View content, View anchor) {
    dismissPopup();
    popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setBackgroundDrawable(new ColorDrawable(0));
    popup.setOutsideTouchable(true);
    if (!activity.isFinishing()) {
      popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
  }

  public static void dismissPopup() {
    if (popup != null) {
      if (popup.isShowing()) {
        popup.dismiss();
      }
      popup = null;
    }
  }
}
