package com.jallaren.mobileguard.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.LoadingIndicatorDrawable;

/**
 * Draws an animated drawable over a view, in the drawable's bounds, through the view's overlay.
 */
public class ViewAnimUtil {
  public static void attachDrawable(View view, Drawable drawable) {
    if (drawable instanceof LoadingIndicatorDrawable) {
      // The indicator draws into its icon bounds, so they follow the drawable's bounds.
      ((LoadingIndicatorDrawable) drawable).setIconBounds(drawable.getBounds());
    }
    view.getOverlay().add(drawable);
  }

  public static void startRipple(View view, LoadingIndicatorDrawable drawable) {
    attachDrawable(view, drawable);
  }
}
