package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jallaren.mobileguard.util.AppLog;

/**
 * Seek bar built from three stacked image views: track, fill and thumb. Progress 0–100 maps to the
 * thumb's left margin as a fraction of this view's width.
 */
public class BrightnessSeekBar extends RelativeLayout {
    Context context;
    ImageView fillView;
    ImageView backgroundView;
    ImageView thumbView;
    int progress = 50;
    SeekBar.OnSeekBarChangeListener seekChangedListener = null;
    LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    LayoutParams thumbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    public BrightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BrightnessSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * leftMargin = width / 100 * progress, e.g. width 400 and progress 50 give 200. The fill ends
     * at the thumb's centre: with a 40 px thumb its right margin is 400 - 200 - 20 = 180. Outside
     * (-5, width - thumb width) the previous margins are kept.
     */
    public void updateThumbPosition() {
        int targetProgress = progress;
        int viewWidth = getWidth();
        int leftMargin = (int) (viewWidth / 100.0F * targetProgress);
        if (leftMargin > -5 && leftMargin < getWidth() - thumbView.getWidth()) {
            thumbParams.leftMargin = leftMargin;
            fillParams.rightMargin = viewWidth - leftMargin - thumbView.getWidth() / 2;
        }
        thumbView.setLayoutParams(thumbParams);
        fillView.setLayoutParams(fillParams);
        invalidate();
    }

    public void initViews(Context context) {
        this.context = context;
        fillView = new ImageView(this.context);
        backgroundView = new ImageView(this.context);
        thumbView = new ImageView(this.context);
        fillView.setBackgroundResource(2131231079);
        // Margins are in dp scaled by density, so at density 2 the 15 dp top is 30 px and the 8 dp
        // sides are 16 px.
        fillParams.topMargin = (int) (15 * getResources().getDisplayMetrics().density);
        backgroundView.setBackgroundResource(2131231080);
        backgroundParams.topMargin = (int) (15 * getResources().getDisplayMetrics().density);
        backgroundParams.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        backgroundParams.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        fillParams.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        thumbView.setBackgroundResource(2131231163);
        // Touches then fall through to this layout's onTouchEvent.
        thumbView.setClickable(false);
        // Add order sets drawing order: track, then fill, then thumb on top.
        addView(backgroundView, backgroundParams);
        addView(fillView, fillParams);
        addView(thumbView, thumbParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is 0 before layout, so the thumb is repositioned after every layout. Progress 0 is
        // skipped and keeps the initial zero margin.
        int i = progress;
        if (i != 0) {
            setProgress(i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            thumbView.setBackgroundResource(2131230905);
        } else if (action == MotionEvent.ACTION_MOVE) {
            thumbView.setBackgroundResource(2131230906);
        }
        // x is turned into a percentage, e.g. x = 100 on width 400 gives 25. Drags past either end
        // are clamped by setProgress. Returning true keeps the move and up events coming.
        setProgress((int) (event.getX() / (float) getWidth() * 100));
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            thumbView.setBackgroundResource(2131230905);
            fillView.setVisibility(VISIBLE);
        } else {
            // mutate() gives a private copy, so tinting it grey does not change the same drawable
            // used elsewhere.
            Drawable mBaseDrawable = getResources().getDrawable(2131230905).mutate();
            DrawableCompat.setTint(mBaseDrawable, Color.GRAY);
            fillView.setVisibility(GONE);
            thumbView.setBackground(mBaseDrawable);
        }
        super.setEnabled(enabled);
    }

    public void setOnSeekChangedListener(SeekBar.OnSeekBarChangeListener listener) {
        seekChangedListener = listener;
    }

    /**
     * Clamps to 0–100 and notifies the listener with a null SeekBar and fromUser true, so
     * listeners must not use the SeekBar argument.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            if (seekChangedListener != null) {
                seekChangedListener.onProgressChanged(null, progress, true);
            }
        } else {
            if (progress < 0) {
                progress = 0;
                this.progress = progress;
                if (seekChangedListener != null) {
                    seekChangedListener.onProgressChanged(null, progress, true);
                }
            } else if (progress > 100) {
                progress = 100;
                this.progress = progress;
                if (seekChangedListener != null) {
                    seekChangedListener.onProgressChanged(null, progress, true);
                }
            }
        }
        this.progress = progress;
        int viewWidth = getWidth();
        int leftMargin = (int) (viewWidth / 100.0F * this.progress);
        // Caps the thumb inside the view: width 400, thumb 40 and progress 100 give 400, capped to
        // 360.
        if (leftMargin >= (viewWidth - thumbView.getWidth())) {
            leftMargin = viewWidth - thumbView.getWidth();
        }
        if (leftMargin > -5 && leftMargin <= getWidth() - thumbView.getWidth()) {
            thumbParams.leftMargin = leftMargin;
            fillParams.rightMargin = viewWidth - leftMargin - thumbView.getWidth() / 2;
        }
        thumbView.setLayoutParams(thumbParams);
        fillView.setLayoutParams(fillParams);
        thumbView.invalidate();
        fillView.invalidate();
        invalidate();
        AppLog.logVerbose("left margin:" + thumbParams.leftMargin + " / progress:" + this.progress + " / width: " + viewWidth);
        // Each call installs a new focus listener replacing the previous one.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focused) {
                BrightnessSeekBar.this.updateThumbPosition();
            }
        });
    }

}
