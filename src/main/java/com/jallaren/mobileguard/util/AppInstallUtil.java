package com.jallaren.mobileguard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Drawables of the memory and magic layouts. */
public class AppInstallUtil {
  public static Drawable getDrawable(int id, Context context) {
    return ContextCompat.getDrawable(context, id);
  }
}
