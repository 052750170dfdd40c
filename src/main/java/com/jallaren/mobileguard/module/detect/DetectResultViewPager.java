/*
 * A ViewPager subclass that adds only the XML inflation constructor.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class DetectResultViewPager extends ViewPager {

  public DetectResultViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
