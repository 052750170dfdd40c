/*
 * A ListView that reports the full height of its content so it can sit inside another scrolling
 * container.
 */
package com.jallaren.mobileguard.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInNestScroll extends ListView {
    public ListViewInNestScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ListViewInNestScroll(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure all rows so the list is fully expanded inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
        // MeasureSpec, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
