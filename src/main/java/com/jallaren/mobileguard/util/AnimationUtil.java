package com.jallaren.mobileguard.util;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Shared interpolators: views coming in slow down as they arrive.
 */
public class AnimationUtil {
  public static final TimeInterpolator ENTER_INTERPOLATOR = new DecelerateInterpolator();
}
