/*
 * A ScrollView that ignores touch input until setScrollingEnabled(true) is called, and that
 * records after each scroll whether its content is at the top, which isAtTop reports.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled;
    private boolean atTop;

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollingEnabled = false;
        atTop = true;
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingEnabled = false;
        atTop = true;
    }

    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While disabled it never takes the gesture away from its children.
        if (!scrollingEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A zero gap between the child's top and the scroll offset means nothing is scrolled; a
        // first child must be present.
        atTop = getChildAt(0).getTop() - getScrollY() == 0;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Declining ACTION_DOWN means the view gets none of the rest of that gesture, so it
            // cannot scroll.
            if (!scrollingEnabled) {
                return false;
            } else {
                return super.onTouchEvent(e);
            }
        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
