/*
 * Drives the count-up of a MagicRelativeLayout on the main thread: each message 1 adds step to
 * current and shows it, then posts the next after steps ms, until the target is reached and phase
 * becomes 2.
 */
package com.jallaren.mobileguard.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts {@link MagicRelativeLayout} up from current to target, one step every `steps` ms.
 */
class MagicHandler extends Handler {
    private final MagicRelativeLayout layout;

    MagicHandler(MagicRelativeLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        layout.current += layout.step;
        // A step of 0 or less could never reach the target, so it ends the count at once on the
        // target.
        if (layout.step <= 0 || layout.current >= layout.target) {
            layout.current = layout.target;
            layout.showDigits(layout.current);
            layout.phase = 2;
            return;
        }
        layout.showDigits(layout.current);
        sendEmptyMessageDelayed(1, layout.steps);
    }
}
