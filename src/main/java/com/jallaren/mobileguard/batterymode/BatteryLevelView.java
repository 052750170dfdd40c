/*
 * A custom view that draws a battery gauge. When not charging, it fills a cover rectangle in
 * proportion to the level inside a frame bitmap, then writes the level number and a percent sign
 * on top. When charging, it stretches a charging bitmap over the whole view instead. Both
 * constructors call init, which loads the bitmaps and paint settings. setLevel redraws at once,
 * while setAnimLevel starts a background thread that steps animLevel upward and posts redraws.
 * onDraw reads the level, animLevel and animating fields that this thread writes.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.util.UiUtils;

/**
 * @description：电量标尺
 */
public class BatteryLevelView extends View {
    
    Paint paint = new Paint();
    Bitmap frameBitmap = null;
    Bitmap chargingBitmap = null;
    int level = 90;
    /**
     * Starts at -1 and becomes 0 once either level setter runs.
     */
    int animLevel = -1;
    float scaledDensity = 1.0f;
    boolean charging = false;
    boolean animating = false;
    Thread animThread = null;
    static final int levelColor = Color.rgb(0, 129, 60);
    Context context;
    private int textPadding;
    
    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public void init(Context context) {
        this.context = context;
        // Used as the horizontal gap between the level number and the percent sign.
        textPadding = (int) context.getResources().getDimension(R.dimen.text_padding);
        Resources resources = this.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        
        chargingBitmap = BitmapFactory.decodeResource(resources, R.drawable.battery_frame_charging);
        frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.battery_frame_battery);
        
        paint.setColor(levelColor);
        paint.setTextSize(10 * scaledDensity);
    }
    
    /**
     * 启动动画线程
     */
    public void startAnimation() {
        // A call made while a thread is already stepping returns early, because the setters have
        // already set animLevel to 0.
        if (animating && animLevel >= 0) {
            return;
        }
        // Only one animation thread exists at a time, because the thread sets this field back to
        // null when it finishes.
        if (null == animThread) {
            animThread = new AnimationThread();
            animThread.start();
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }
    
    public int getLevel() {
        return level;
    }
    
    private Paint fillPaint = new Paint();
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        int drawing = level;
        int myAnimLevel = animLevel;
        int myLevel = level;
        // drawing only decides whether the paint colour is reset. The fill width below uses level,
        // not the animated value.
        if (animating) drawing = myAnimLevel;
        int measuredHeight = getHeight();
        int measuredWidth = getWidth();
        int top = (int) (3 * scaledDensity);
        int bottom = measuredHeight - (int) (3 * scaledDensity);
        int left = (int) (3 * scaledDensity);
        // Example with scaledDensity 2 and width 200: left is 6, right is 178 and borderWidth is
        // 8.
        int right = measuredWidth - (int) (11 * scaledDensity);
        int borderWidth = (int) (4 * scaledDensity);
        
        if (drawing != 100) {
            paint.setColor(levelColor);
        }
        if (charging) {
            // charging symbol
            canvas.drawBitmap(chargingBitmap,
                    new Rect(0, 0, chargingBitmap.getWidth(), chargingBitmap.getHeight()),
                    new Rect(0, 0, measuredWidth, measuredHeight), paint);
        } else {
            //draw cover
            fillPaint.setColor(getResources().getColor(R.color.battery_level_cover));
            // Multiplying before dividing keeps integer precision. With the example numbers at
            // level 50, maxRight is (178 - 16) * 50 / 100 = 81, so the cover spans x from 14 to
            // 81.
            int maxRight = (right - 2 * borderWidth) * level / 100;
            canvas.drawRect(new Rect(left + borderWidth, top + borderWidth, maxRight, bottom - borderWidth), fillPaint);

            // The frame is drawn after the cover so that it overlays the fill edges.
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, measuredWidth, measuredHeight), paint);
            // The reset clears the cover colour before the text settings are applied.
            fillPaint.reset();
            fillPaint.setTextSize(getResources().getDimension(R.dimen.text_size_2));
            fillPaint.setColor(getResources().getColor(R.color.white));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setTextAlign(Paint.Align.CENTER);

            int x = right / 2;
            // The number is centred at half of right, with its baseline at two thirds of bottom.
            int y = bottom * 2 / 3;

            String levelText = "" + myLevel;
            canvas.drawText(levelText, x, y, fillPaint);
            
            float textWidth = fillPaint.measureText(levelText);
            fillPaint.setTextSize(getResources().getDimension(R.dimen.text_size_1));
            float pad2 = UiUtils.dpToPxSystem(2.0F);
            float pad3 = UiUtils.dpToPxSystem(18.0F);
            int padX = textPadding;
            int padY = bottom / 2;
            // The percent sign starts past the number's right edge: the centre, plus half the text
            // width, plus textPadding, plus 2 dp.
            float charX = x + textWidth / 2 + padX + pad2;
            float charY = padY + pad3;
            canvas.drawText("%", charX, charY, fillPaint);

        }
    }
    
    /**
     * Updates level first, so a thread that is already running keeps stepping toward the new
     * value.
     */
    public void setAnimLevel(int level) {
        this.level = level;
        animLevel = 0;
        startAnimation();
    }
    
    /**
     * Does not invalidate, so the change shows only on the next redraw.
     */
    public void setCharging(boolean charge) {
        this.charging = charge;
    }
    
    public void setLevel(int level) {
        this.level = level;
        animLevel = 0;
        invalidate();
    }
    
    private class AnimationThread extends Thread {
        @Override
        public void run() {
            super.run();
            animating = true;
            // A level of 0 skips stepping but still posts the final redraw.
            if (level != 0) {
                animLevel = 0;
                // level is re-read on each pass, so raising it mid-run extends the loop.
                while (animLevel < level) {
                    animLevel++;
                    postInvalidate();
                    try {
                        // Each step takes about 10 ms, so level 90 takes roughly 900 ms.
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                }
            }
            postInvalidate();
            animating = false;
            animThread = null;
        }
    }
    
    public BatteryLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    
}
