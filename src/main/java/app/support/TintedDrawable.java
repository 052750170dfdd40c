/*
 * Base for stroke-style drawables that share one Paint: white, 2 dp wide by default, with mitred
 * joins and butt caps. A PorterDuff color filter is rebuilt from the tint list, the tint mode and
 * the current state whenever any of them changes. A zero intrinsic size falls back to the
 * drawable's bounds. Subclasses do the drawing and may restyle the paint by overriding
 * applyPaintStyle.
 */
package app.support;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.jallaren.mobileguard.util.AppUtils;

public abstract class TintedDrawable extends Drawable {

    protected final int intrinsicWidth;
    protected final int intrinsicHeight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    /**
     * Field initializers run before the constructor body, so initPaint sees 2 dp here.
     */
    protected float strokeWidth = AppUtils.dpToPx(2);
    private ColorStateList tintList;
    private Mode tintMode = Mode.SRC_IN;

    /**
     * Without initPaint, the paint keeps its default color and style and has no tint filter until
     * the tint or mode is set.
     */
    public TintedDrawable() {
        intrinsicWidth = intrinsicHeight = 0;
    }

    public TintedDrawable(float width, float height) {
        intrinsicWidth = AppUtils.dpToPx(width);
        intrinsicHeight = AppUtils.dpToPx(height);
        // An applyPaintStyle override runs here, from the super constructor, before the subclass's
        // own fields are initialized.
        initPaint();
    }

    private void initPaint() {
        applyPaintStyle(paint);
        updateColorFilter();
    }

    /**
     * With the default SRC_IN mode, drawn pixels take the tint color for the current state and
     * keep their own alpha. A state missing from the list falls back to transparent, which hides
     * the drawing.
     */
    private void updateColorFilter() {
        if (tintList == null || tintMode == null) {
            setColorFilter(null);
        } else {
            int color = tintList.getColorForState(getState(), Color.TRANSPARENT);
            setColorFilter(new PorterDuffColorFilter(color, tintMode));
        }
    }

    protected void applyPaintStyle(Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.MITER);
        paint.setStrokeCap(Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getIntrinsicHeight() {
        // For example, with intrinsicHeight 0 and bounds 48 px high, this returns 48.
        return intrinsicHeight <= 0 ? getBounds().height() : intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth <= 0 ? getBounds().width() : intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return tintList != null && tintList.isStateful();
    }

    /**
     * Always reports a change, even when the tint color for the new state is the same.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        updateColorFilter();
        return true;
    }

    /**
     * Empty hook for subclasses.
     */
    public void reset() {
    }

    @Override
    public void setAlpha(int alpha) {
        // Skips the redraw when alpha is unchanged.
        if (getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setTint(int tintColor) {
        setTintList(ColorStateList.valueOf(tintColor));
    }

    /**
     * Compares by reference, so an equal but distinct ColorStateList still rebuilds the filter.
     */
    @Override
    public void setTintList(ColorStateList tint) {
        if (tintList != tint) {
            this.tintList = tint;
            updateColorFilter();
        }
    }

    @Override
    public void setTintMode(@NonNull Mode tintMode) {
        // updateColorFilter also handles a null mode by clearing the filter.
        if (this.tintMode != tintMode) {
            this.tintMode = tintMode;
            updateColorFilter();
        }
    }

}
