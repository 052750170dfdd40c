/*
 * Builds a frame that fills its parent and holds four arrow images, each filled in when its
 * asynchronous bitmap load calls back. The left and right arrows sit centered directly in the
 * frame. The two top arrows go inside a nested RelativeLayout that also fills the frame. Every
 * view is added at once and stays empty until its callback sets the drawable. Getters hand out the
 * image views, and setters swap only the stored references.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImageLoader2.ResultCallback;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class ArrowDeskIconLayout extends FrameLayout {

    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView leftTopArrow;
    private ImageView rightTopArrow;

    public ArrowDeskIconLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This one params object is shared by leftArrow and rightArrow, so both are centered at
        // their natural size and later edits to it change both.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        leftArrow = new ImageView(getContext());
        leftArrow.setLayoutParams(layoutParams);
        // The callback fills in the view that was already created; until it runs, leftArrow has no
        // image but still takes its place in the layout.
        ImageLoader2.loadBitmapDrawableAsync(getContext(), ImagesResourceEnum.ARROW_LEFT, new ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                leftArrow.setImageDrawable(result);
            }
        });
        // CENTER draws the bitmap at its own size in the middle of the view, with no scaling.
        leftArrow.setScaleType(ScaleType.CENTER);

        rightArrow = new ImageView(getContext());
        rightArrow.setLayoutParams(layoutParams);
        ImageLoader2.loadBitmapDrawableAsync(getContext(), ImagesResourceEnum.ARROW_RIGHT, new ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                rightArrow.setImageDrawable(result);
            }
        });
        rightArrow.setScaleType(ScaleType.CENTER);

        // Neither top arrow gets layout params here, so the RelativeLayout adds them with its
        // default wrap-size params and no alignment rules.
        rightTopArrow = new ImageView(getContext());
        ImageLoader2.loadBitmapDrawableAsync(getContext(), ImagesResourceEnum.ARROW_RIGHT_TOP, new ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                rightTopArrow.setImageDrawable(result);
            }
        });
        rightTopArrow.setScaleType(ScaleType.CENTER);

        // This container fills the frame, so any alignment rules given to its children later are
        // measured against the frame's full area.
        RelativeLayout cornerLayout = new RelativeLayout(context);
        cornerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftTopArrow = new ImageView(getContext());
        ImageLoader2.loadBitmapDrawableAsync(getContext(), ImagesResourceEnum.ARROW_LEFT_TOP, new ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                leftTopArrow.setImageDrawable(result);
            }
        });
        leftTopArrow.setScaleType(ScaleType.CENTER);
        cornerLayout.addView(leftTopArrow);
        cornerLayout.addView(rightTopArrow);

        // Add order is drawing order: cornerLayout, added last, is drawn above the two centered
        // arrows.
        addView(leftArrow);
        addView(rightArrow);
        addView(cornerLayout);
    }

    public void clearBackground() {
        // A plain transparent colour replaces any background drawable the frame had.
        setBackgroundColor(Color.TRANSPARENT);
    }
        
	public ImageView getLeftArrow() {
		return leftArrow;
	}

	public ImageView getLeftTopArrow() {
		return leftTopArrow;
	}

	public ImageView getRightArrow() {
		return rightArrow;
	}

	public ImageView getRightTopArrow() {
		return rightTopArrow;
	}

	/**
	 * Only the field changes. The view added in initViews stays in the hierarchy, and the getter
	 * then returns the new view instead.
	 */
	public void setLeftArrow(ImageView leftArrow) {
		this.leftArrow = leftArrow;
	}

	public void setLeftTopArrow(ImageView leftTopArrow) {
		this.leftTopArrow = leftTopArrow;
	}

	public void setRightArrow(ImageView rightArrow) {
		this.rightArrow = rightArrow;
	}

	public void setRightTopArrow(ImageView rightTopArrow) {
		this.rightTopArrow = rightTopArrow;
	}

}
