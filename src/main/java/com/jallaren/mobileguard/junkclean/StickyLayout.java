package com.jallaren.mobileguard.junkclean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A vertical layout whose header collapses as its list scrolls; its listener hears the header's
 * state and tells whether the list is at its top.
 */
public class StickyLayout extends LinearLayout {

    public interface StickyStateListener {
        void onStickyStateChange(boolean expand, int persent, int currentHeight);

        boolean isListAtTop(MotionEvent e);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
