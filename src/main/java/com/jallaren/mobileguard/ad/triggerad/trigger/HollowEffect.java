package com.jallaren.mobileguard.ad.triggerad.trigger;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.manager.AppProtectionManager;

/**
 * Renders a hollow ring effect: a moving pattern masked by the ring image.
 */
public class HollowEffect extends View {
    /** Contains the actual ring image. */
    private Bitmap ringBitmap;
    /** Paint the images elegantly! */
    private final Paint paint;
    /** I use porter duff xfermode to draw masks! */
    private final PorterDuffXfermode xfermode;
    /** This bitmap is the moving pattern of hollow ring. */
    private Bitmap scaledBitmap;
    /** A rect that indicates the ring bounds. */
    final Rect bounds;
    /** This is used for scaling the downsampled {@link #scaledBitmap} back up. */
    private final Matrix matrix;
    /** This width is used for hollow pattern animation. */
    private float patternWidth;
    /** This alpha is used when painting the ring. */
    private int foreAlpha;
    /** This offsetX is used for hollow pattern animation. */
    /*package*/ float offsetX;
    private ValueAnimator animator;
    /** I use an update listener to render the hollow pattern. */
    private final ValueAnimator.AnimatorUpdateListener updateListener;
    /** Does the view is static? **/
    private boolean showStatic;

    private boolean useLargeImage;
    private Bitmap largeBitmap;


    public HollowEffect(Context context) {
        this(context, null);
    }

    public HollowEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringBitmap = BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.big_hollow_ring_mask);
        bounds = new Rect(0, 0, ringBitmap.getWidth(), ringBitmap.getHeight());
        updateListener = new InvalidateUpdateListener(this);
        // DST_IN keeps the pattern already in the layer only where the ring image is opaque,
        // scaled by the ring's alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        matrix = new Matrix();

        useLargeImage = AppProtectionManager.shouldUseLargeImage(getContext());
        // In large-image mode scaledBitmap is never loaded and patternWidth stays 0, so onDraw
        // takes the largeBitmap branch.
        if(useLargeImage) {
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inSampleSize = 2;
        	largeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sns_applock_ripple, options);

        	
        } else {
        	loadSmallBitmap();
        }
    }

    private void loadSmallBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoded at a quarter of its size in RGB_565; the matrix scales it back up by 4 when
        // drawn.
        options.inSampleSize = 4;
        scaledBitmap = BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.hollow_ring_pattern_720, options);
        matrix.setScale(4, 4);
        // patternWidth is the full drawn width, e.g. a 100 px decoded bitmap gives 400.
        patternWidth = scaledBitmap.getWidth() * 4;
    }

    /**
     * Release the pattern and ring bitmaps.
     */
    private void recycleBitmaps() {
        if (scaledBitmap != null && !scaledBitmap.isRecycled())
            scaledBitmap.recycle();
        
        if (ringBitmap != null && !ringBitmap.isRecycled())
            ringBitmap.recycle();
        
    }

    /** Simulate the scan line(foreground) effect here. */
    final void setForeBitmapAlpha(float progress) {
        final float repeat = 0.06f;
        // From 0.06 on, the ring is fully opaque.
        if (progress >= repeat) {
            foreAlpha = 255;
            return;
        }
        // Below 0.06 the alpha rises from 50 to 255 twice, once every 0.03; e.g. progress 0.045
        // gives sub 0.015, fraction 0.5 and alpha 50 + 205 * 0.5 = 152.
        float half = repeat / 2.0f;
        float sub = progress % half;
        float fraction = sub / half;
        foreAlpha = (int) (50 + (255 - 50) * fraction);
    }

    /** Stop animation immediately. */
    public void stop() {
        // Listeners are removed before cancel so no further update invalidates the view.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        invalidate(bounds);
    }

    /** 
     * Start animation immediately.
     * @param showStatic tells me to render static view without any animation.
     * */
    public void start(boolean showStatic) {
        this.showStatic = showStatic;
        // Over the 10 s cycle the value holds at -patternWidth until 0.8 s, slides to 0 by 3.3 s,
        // returns to -patternWidth by 5.8 s and holds there until the cycle ends.
        PropertyValuesHolder hollow = PropertyValuesHolder.ofKeyframe("动个画",
                Keyframe.ofFloat(0.00f, -patternWidth),
                Keyframe.ofFloat(0.08f, -patternWidth),
                Keyframe.ofFloat(0.33f, 0.0f),
                Keyframe.ofFloat(0.58f, -patternWidth),
                Keyframe.ofFloat(1.00f, -patternWidth)
        );
        animator = ValueAnimator.ofPropertyValuesHolder(hollow);
        animator.setDuration(10000);
        // A null interpolator makes the keyframe segments linear.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ringBitmap == null || ringBitmap.isRecycled())
            ringBitmap = BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.big_hollow_ring_mask);
        if (!useLargeImage && (scaledBitmap == null || scaledBitmap.isRecycled()))
            loadSmallBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleBitmaps();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
    	if(useLargeImage && largeBitmap != null) {
    		int left = getWidth() - largeBitmap.getWidth();
    		int top = (getHeight() - largeBitmap.getHeight()) >> 1;
    		canvas.drawBitmap(largeBitmap, left, top, null);
    	} else {
	    	
	        if (showStatic) {
	            // right-aligned, top starts from half of (vh - rh).
	            int left = getWidth() - ringBitmap.getWidth();
	            int top = (getHeight() - ringBitmap.getHeight()) >> 1;
	            canvas.drawBitmap(ringBitmap, left, top, null);
	        } else {
	            int save = canvas.save();
	            // moves canvas left and top start from half of (vw - rw).
	            canvas.translate((getWidth() - bounds.width()) >> 1, (getHeight() - bounds.height()) >> 1);
	            paint.setAlpha(foreAlpha);
	            // This test matches only while the value is held exactly at -patternWidth, where
	            // the layer and mask are skipped.
	            if (offsetX == -patternWidth) {
	                // It seems the scan line(little piece of visible part) has passed through the hollow ring,
	                // draw the whole ring directly and leave.
	                canvas.drawBitmap(ringBitmap, 0, 0, paint);
	            } else {
	                // The layer confines DST_IN to the pattern drawn inside it, so whatever is
	                // already on the canvas is left alone.
	                int saveLayer = canvas.saveLayer(0, 0, bounds.width(), bounds.height(), paint, Canvas.ALL_SAVE_FLAG);
	                canvas.translate(offsetX, 0);
	                canvas.drawBitmap(scaledBitmap, matrix, paint);// It's the moving hollow pattern.
	                // Translating back keeps the ring mask fixed while the pattern moves under it.
	                canvas.translate(-offsetX, 0);
	                paint.setXfermode(xfermode);
	                canvas.drawBitmap(ringBitmap, 0, 0, paint);// We use a layer mask over this pattern
	                // and erase some invisible part of this pattern.
	                // That's just the "hollow" pattern of a hollow ring :-)
	                paint.setXfermode(null);
	                canvas.restoreToCount(saveLayer);
	            }
	            canvas.restoreToCount(save);
	        }
    	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Simply center the view here
        bounds.offsetTo(((w - bounds.width()) >> 1), (h - bounds.height()) >> 1);
    }
}
