/*
 * TextView that scrolls a single line as a marquee without needing real focus. It reports itself
 * as focused at all times and ignores focus-loss events. This keeps the marquee running while
 * other views hold focus or the window loses focus.
 */
package com.jallaren.mobileguard.screen;

import android.content.Context;
import android.graphics.Rect;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 实现跑马灯效果的TextView
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context ctx) {
        this(ctx, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取焦点,让文字具备滚动的条件
        setFocusable(true);
        // TextView runs the marquee only while it considers itself focused; these calls and the
        // isFocused override keep that condition true.
        setFocusableInTouchMode(true);
        // 只滚动一行
        setSingleLine();
        // 设置跑马灯模式
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isFocused() {
        // 强制返回true
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus reaches the base class; losing focus is swallowed so the marquee is
        // not stopped.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same rule for window focus: losing it never reaches the base class.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }


}
