/*
 * Draws a circular progress ring on top of an ImageView. onMeasure fits a square arc box centred
 * in the view. setProgress stores a percentage and redraws. onDraw paints the completed part in
 * opaque white, starting from the top, and the remainder in faint white. Every constructor sets up
 * both stroke paints once.
 */
package com.jallaren.mobileguard.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 显示进度指示器的ImageView
 */
public class ImageProgressView extends AppCompatImageView {
    /**
     * Percent of the ring filled; onDraw expects 0 to 100, and at 0 or 100 one of the two arcs is
     * skipped.
     */
    private int progress;
    Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF arcBounds = new RectF();

    public ImageProgressView(Context ctx) {
        super(ctx);
        initPaints();
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ImageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * dp转像素
     *
     * @param valueInDp dp值
     * @return 像素值
     */
    public static int dpToPx(float valueInDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 2.75 gives
        // 2.75 + 0.5 = 3.25, so 3 px. Density comes from the system display metrics, not from the
        // view's context.
        return (int) (valueInDp * density + 0.5f);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 前景画笔为白色
        foregroundPaint.setColor(Color.WHITE);
        // 背景画笔为半透明白色
        trackPaint.setColor(Color.WHITE);
        // Alpha 0x33 out of 0xFF, so the track shows at about a fifth of full opacity.
        trackPaint.setAlpha(0x33);
        foregroundPaint.setStrokeWidth(dpToPx(1));
        trackPaint.setStrokeWidth(dpToPx(1));
        // 只绘制描边
        foregroundPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress != 0) {
            // Angles are in degrees and -90 starts at twelve o'clock, sweeping clockwise; integer
            // math, so progress 25 gives 25 * 360 / 100 = 90 degrees.
            canvas.drawArc(arcBounds, -90, progress * 360 / 100, false, foregroundPaint);
        }
        // 绘制剩余部分的背景圆环
        if (progress != 100) {
            // The track starts where the foreground ended, closing the ring: progress 25 starts at
            // 0 degrees (three o'clock) and sweeps the remaining 270.
            canvas.drawArc(arcBounds, progress * 360 / 100 - 90, (100 - progress) * 360 / 100, false, trackPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Builds a square of side height, centred horizontally, then insets it by padding: width
        // 300 and height 100 give left 100 and right 200.
        arcBounds.set((width - height) / 2 + getPaddingLeft(), getPaddingTop(), (width + height) / 2 - getPaddingRight(), height - getPaddingBottom());
    }

    /**
     * 设置圆环进度
     *
     * @param p 圆环进度(0-100)
     */
    public void setProgress(int p) {
        this.progress = p;
        // Only stores the value; the arc angles are recomputed in the next onDraw.
        invalidate();
    }

}
