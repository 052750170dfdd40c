package com.jallaren.mobileguard.junkclean;

import android.view.MotionEvent;

/**
 * The sticky-header layout's listener: it hears the header's state and tells whether the list is
 * at its top.
 */
public class StickyLayout {

    public interface StickyStateListener {
        void onStickyStateChange(boolean expand, int offset, int currentHeight);

        boolean isListAtTop(MotionEvent e);
    }
}
