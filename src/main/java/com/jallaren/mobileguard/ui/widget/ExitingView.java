/*
 * Paints a fixed blue over the whole view and lets an ExitingDelegate, given the same color, draw
 * on top of it. The delegate is started on every size change, including the first layout, with
 * whichever listener is stored at that moment. setAnimatorListener therefore has to be called
 * before layout to be passed along.
 */
package com.jallaren.mobileguard.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExitingView extends FrameLayout {

    private static final int backgroundColor = Color.parseColor("#2993e9");
    private Animator.AnimatorListener animatorListener;
    private final ExitingDelegate delegate = new ExitingDelegate(this);


    public ExitingView(Context context) {
        this(context, null);
    }

    public ExitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes first so the delegate's drawing lands above it.
        canvas.drawColor(backgroundColor);
        delegate.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.start(animatorListener);
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
