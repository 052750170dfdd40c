/*
 * Base for activities shown as floating dialogs. The final onCreate runs a fixed sequence: an
 * optional early finish, then the subclass's content view, then window setup, then an optional
 * auto-finish timer, then onContentReady. Subclasses shape the window by overriding the protected
 * getters. With the defaults, the window is centred, as wide as the screen and wrap-content tall,
 * has no dim, and closes on an outside touch. Closing also suppresses the exit transition.
 */
package com.jallaren.mobileguard.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

public abstract class BaseDialogActivity extends Activity {
    private View contentView;
    /**
     * Posted on the main thread only when a timeout is set, and removed in onDestroy so it cannot
     * call finish after the activity is destroyed.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private void configureWindow() {
        // isFullWidth picks the window height: true gives MATCH_PARENT, false gives WRAP_CONTENT.
        Window window = this.getWindow();
        // Width is the screen width minus the margin on both sides, so 1080 with margin 40 gives
        // 1000.
        window.setLayout(AppUtils.getScreenWidth() - (this.getHorizontalMargin() << 1), this.isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(this.getGravity());
        window.setFormat(this.getFormat());
        window.setWindowAnimations(this.getAnimationStyle());
        window.setDimAmount(this.getDimAmount());
        this.setFinishOnTouchOutside(this.isFinishOnTouchOutside());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish removes the closing transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An early finish skips the content view, window setup and timer, so onContentReady is
        // never called.
        if (this.shouldFinishOnCreate()) {
            this.finish();
        } else {
            this.contentView = createContentView();
            this.setContentView(this.contentView);
            // Runs after setContentView so the layout and attributes apply to the window that now
            // holds the content.
            this.configureWindow();
            long timeout = this.getTimeout();
            // A zero or negative timeout means the dialog never closes by itself.
            if (timeout > 0L) {
                MainThreadHelper.postDelayed(this.finishRunnable, timeout);
            }

            this.onContentReady();
        }
    }

    @Override
    protected void onDestroy() {
        MainThreadHelper.removeCallbacks(this.finishRunnable);
        super.onDestroy();
    }

    protected boolean shouldFinishOnCreate() {
        return false;
    }

    protected long getTimeout() {
        return 0L;
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isFinishOnTouchOutside() {
        return true;
    }

    protected float getDimAmount() {
        return 0.0F;
    }

    protected int getFormat() {
        return PixelFormat.RGBA_8888;
    }

    protected int getAnimationStyle() {
        return android.R.style.Animation_Activity;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getHorizontalMargin() {
        return 0;
    }

    protected void onContentReady() {
    }

    protected abstract View createContentView();
}
