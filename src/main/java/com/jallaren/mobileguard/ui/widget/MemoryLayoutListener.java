package com.jallaren.mobileguard.ui.widget;

/**
 * Told by {@link MemoryRelativeLayout} when its count-up has reached the target.
 */
public interface MemoryLayoutListener {
    void onMemoryLayoutReady();
}
