package com.jallaren.mobileguard.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts {@link MemoryRelativeLayout} up from current to target, one step every 20 ms, unless
 * stopIncrease is set; at the target it tells the layout's listener.
 */
class MemoryHandler extends Handler {
    private final MemoryRelativeLayout layout;

    MemoryHandler(MemoryRelativeLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || layout.stopIncrease) {
            return;
        }
        layout.current += layout.step;
        if (layout.step <= 0 || layout.current >= layout.target) {
            layout.current = layout.target;
            layout.showDigits(layout.current);
            layout.phase = 2;
            if (layout.notifyListener != null) {
                layout.notifyListener.onMemoryLayoutReady();
            }
            return;
        }
        layout.showDigits(layout.current);
        sendEmptyMessageDelayed(1, 20);
    }
}
