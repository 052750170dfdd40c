/*
 * Renders a progress bar from a background bitmap stretched to the full view and a progress bitmap
 * covering a left share set by a 0 to 100 value. Both images, whether each is a nine-patch, and
 * the starting value come from XML attributes read once in the constructor. A nine-patch image is
 * drawn by its stretch chunk, and a plain one is scaled from a source rectangle into the target.
 * setProgress updates the value and invalidates the view, and onDraw works out both target
 * rectangles from the current width and height on every call.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.aotkiller.R;

/**
 * support 9 Patch
 */
public class CustomProgress extends View {
    private int progress;
    private boolean progressIsNinePatch;
    private boolean backgroundIsNinePatch;
    private Bitmap progressBitmap;
    private Bitmap backgroundBitmap;

    public CustomProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomProgress, defStyle, 0);

        //read field
        int progressResourceId = array.getResourceId(R.styleable.CustomProgress_progress_image, 0);
        int backgroundResourceId = array.getResourceId(R.styleable.CustomProgress_background_image, 0);
        // Both bitmaps are used in onDraw without checks, so both image attributes must point to
        // images that decode.
        progressBitmap = BitmapFactory.decodeResource(context.getResources(), progressResourceId);
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResourceId);

        progressIsNinePatch = array.getBoolean(R.styleable.CustomProgress_progress_is_9patch, false);
        backgroundIsNinePatch = array.getBoolean(R.styleable.CustomProgress_background_is_9patch, false);

        progress = array.getInt(R.styleable.CustomProgress_progress, 0);
        // A value outside 0 to 100 resets to 0 instead of clamping, so -5 and 120 both draw an
        // empty bar.
        if (progress < 0 || progress > 100) {
            progress = 0;
        }

        // Recycling hands the TypedArray back for reuse, so it has to follow the last attribute
        // read.
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The integer product comes before the division to keep precision: width 480 at 25 gives
        // 12000 / 100 = 120 px.
        int clipWidth = getWidth() * progress / 100;

        Rect rect = new Rect();
        rect.set(0, 0, getWidth(), getHeight());
        if (backgroundIsNinePatch) {
            // The nine-patch path needs a bitmap that carries a chunk, as a compiled .9.png does,
            // so that only its marked regions stretch.
            NinePatch ninePatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);
            ninePatch.draw(canvas, rect);
        } else {
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, src, rect, null);
        }

        // Only the right edge of the reused rect moves, so the progress part spans the full height
        // from the left edge.
        rect.right = rect.left + clipWidth;
        if (progressIsNinePatch) {
            NinePatch ninePatch = new NinePatch(progressBitmap, progressBitmap.getNinePatchChunk(), null);
            ninePatch.draw(canvas, rect);
        } else {
            // A plain progress image is cropped by the same ratio before scaling: a 100 px image
            // at 25 uses its left 25 px, stretched into the 120 px rect.
            int progressBitmapClipWidth = progressBitmap.getWidth() * progress / 100;
            Rect src = new Rect(0, 0, progressBitmapClipWidth, progressBitmap.getHeight());
            canvas.drawBitmap(progressBitmap, src, rect, null);
        }
    }

    /**
     * Uses the same range rule as the constructor, and invalidate queues a redraw that shows the
     * new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0 || this.progress > 100) {
            this.progress = 0;
        }
        invalidate();
    }

}
