/*
 * Draws one line of slide-to-unlock text with a bright band sweeping across it. A 40 ms timer
 * advances a frame counter and requests redraws, and onDraw turns the frame into the position of a
 * white stop in a gradient shader. After each pass of frameCount frames, the sweep timer stops and
 * a 1.2 s timer starts the next pass. There are at most three passes until restart resets the
 * count and starts again. Both timers are cancelled when the view is detached.
 */
package com.jallaren.mobileguard.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.util.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DrawAllocation")
public class SlideTextView extends View {
    private String text = getResources().getString(R.string.slide_to_unlock);
    private int frame = 0;
    private int baseline = 0;
    private int strokePadding = DisplayUtil.dpToPx(1);
    private int textSizePx = DisplayUtil.spToPx(18);
    private int textColor = Color.WHITE;
    private int textWidth;
    private int textHeight;
    private String paddedText;
    private String spacer;
    private int spacerWidth;
    /**
     * Passes started since the last restart; startAnimation refuses to start a fourth.
     */
    int repeatCount = 0;
    /**
     * Frames per pass; at the 40 ms period one pass lasts about 1.2 s.
     */
    private int frameCount = 30;
    private float gradientRange;
    private float gradientSpan;
    private int highlightColor;
    private Matrix gradientMatrix;
    private Paint paint;
    Timer delayTimer;
    Timer slideTimer;

    public SlideTextView(Context context) {
        this(context, null);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.LEFT);

        Rect textRect = new Rect();
        paint.getTextBounds("豆", 0, 1, textRect);
        // Height minus bottom equals minus top, the glyph's rise above the baseline; the 1 dp
        // padding is added to that.
        baseline = textRect.height() - textRect.bottom + strokePadding;

        textWidth = (int) paint.measureText(text);
        // The text size in pixels is used as the height instead of measured bounds.
        textHeight = textSizePx;

        spacer = "            ";
        spacerWidth = (int) paint.measureText(spacer);
        // Half-width of the band as a fraction of the text width: text 300 px and spacer 100 px
        // give 300 / 500 / 3 = 0.2.
        gradientSpan = (float) textWidth / (textWidth + spacerWidth * 2) / 3;
        paddedText = spacer + text + spacer;
        // Distance the band centre travels, from minus span to 1 plus span, so it enters and
        // leaves fully; with span 0.2 this is 1.4.
        gradientRange = (1 + gradientSpan * 2);

        highlightColor = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.WHITE, 0x99);

        gradientMatrix = new Matrix();
        // Rotating the vertical gradient from (0,0) to (0,textWidth) by -90 degrees maps it onto
        // the x axis from 0 to textWidth.
        gradientMatrix.setRotate(-90.0f);
    }

    private void startDelayTimer() {
        if (delayTimer == null) {
            delayTimer = new Timer();
            delayTimer.schedule(new DelayedStartTask(), 1200);
        }
    }

    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    private void startAnimation() {
        if (repeatCount < 3) {
            if (slideTimer == null) {
                repeatCount++;
                slideTimer = new Timer();
                // Runs on the Timer's own thread every 40 ms, which is why the task uses
                // postInvalidate instead of invalidate.
                slideTimer.schedule(new AnimationTask(), 2 * 20, 2 * 20);
            }
        }
    }

    private void stopAnimation() {
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    /**
     * Starts a pass only if no sweep timer is already running; the count is reset either way.
     */
    public void restart() {
        repeatCount = 0;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        cancelDelayTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // i runs from 1 to frameCount: with span 0.2 and range 1.4, frame 14 gives i = 15 and
        // centre -0.2 + 1.4 * 15 / 30 = 0.5, mid-text.
        int i = frame % frameCount + 1;
        float innerOffset = -gradientSpan + gradientRange * i / frameCount;
        // Stops at -1 and 2 lie outside 0..1, so the dim colour fills both ends; the white stop at
        // innerOffset, with dim stops one span on each side, forms the band.
        Shader shader = new LinearGradient(0, 0, 0, textWidth, new int[]{highlightColor, highlightColor,
                Color.WHITE, highlightColor, highlightColor},
                new float[]{-1, innerOffset - gradientSpan, innerOffset, innerOffset + gradientSpan, 2},
                Shader.TileMode.CLAMP);
        shader.setLocalMatrix(gradientMatrix);
        paint.setShader(shader);
        // Starts one spacer width left of the padding, so the leading spacer falls outside the
        // view and the text begins at the left padding.
        canvas.drawText(paddedText, -spacerWidth + getPaddingLeft(), getPaddingTop() + baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: text width and text size, plus padding.
        setMeasuredDimension(textWidth + getPaddingLeft() + getPaddingRight(),
                textHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setTypeface(Typeface tf) {
        if (paint != null) {
            paint.setTypeface(tf);
            invalidate();
        }
    }

    class AnimationTask extends TimerTask {
        @Override
        public void run() {
            // At frames 30, 60 and so on a pass has ended: this schedules the delayed restart and
            // cancels the current sweep timer.
            if (frame > 0 && frame % frameCount == 0) {
                SlideTextView.this.startDelayTimer();
                SlideTextView.this.stopAnimation();
            }

            SlideTextView.this.postInvalidate();
            frame++;
        }
    }

    class DelayedStartTask extends TimerTask {
        @Override
        public void run() {
            // Starts the next pass if fewer than three have run, then clears its own timer so the
            // next pass end can schedule a new one.
            SlideTextView.this.startAnimation();
            SlideTextView.this.cancelDelayTimer();
        }
    }

}
