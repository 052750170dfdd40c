/*
 * Draws a gray ring track and, over it, a progress arc that starts at twelve o'clock and sweeps
 * clockwise through progress / max of a full turn. The ring fits the smaller of width and height
 * and sits in the top-left square. setProgress redraws at once, while a new max shows only at the
 * next redraw.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.aotkiller.R;

public class RoundProgressView extends View {

    private int trackColor = Color.argb(0x3c, 0xff, 0xff, 0xff);
    private int progressColor = Color.argb(0xff, 0xff, 0xff, 0xff);
    private int ringWidth = 25;
    private float progress = 0.5f;
    private float max = 1;

    private Paint paint = new Paint();
    private int diameter;
    private int viewHeight;

    public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundProgressView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.RoundProgress);
        // Ring thickness comes from the ringWidth attribute, with 5 as the fallback; the
        // three-argument constructor keeps the field default of 25.
        ringWidth = (int) a.getDimension(R.styleable.RoundProgress_ringWidth, 5.0f);
        a.recycle();
        init();
    }

    public void init() {

    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        diameter = getWidth();
        viewHeight = getHeight();
        if (diameter > viewHeight) {
            diameter = viewHeight;
        }
        RectF oval;
        int radius = diameter / 2;
        // Pulls the stroke's centre line in by half its thickness so the whole stroke stays inside
        // the square: width 200, height 180 and ring 20 give radius 90 and arcRadius 80, so the
        // stroke spans 70 to 90.
        int arcRadius = radius - ringWidth / 2;
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        oval = new RectF(radius - arcRadius, radius - arcRadius, radius + arcRadius, radius
                + arcRadius);

        paint.setStrokeWidth(ringWidth);

        paint.setColor(getResources().getColor(R.color.text_gray_color));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, arcRadius, paint);

        paint.setColor(progressColor);
        // Angle 270 is the top of the circle; progress 0.5 with max 1 sweeps 180 degrees.
        canvas.drawArc(oval, 270, 360f * progress / max, false, paint);
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }



}
