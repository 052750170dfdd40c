/*
 * Stacks every image the desktop icon can show in one wrap-size frame. These are the pressed
 * image, the left and right attached images, two running drawables and two crying bubbles, one per
 * side. All are added at once with no gravity, so they overlap at the frame's top-left, and
 * nothing here hides any of them. The three bitmap images fill in when their asynchronous loads
 * call back, while the running drawables are set directly. Callers reach each view through the
 * getters; the setters swap only the stored reference.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImageLoader2.ResultCallback;
import com.jallaren.rocket.resource.ImagesResourceEnum;

import app.rocket.drawable.RunLeftDrawable;
import app.rocket.drawable.RunRightDrawable;

public class AssDeskIconLayout extends FrameLayout {

    private ImageView imgUnderPressing;
    private ImageView imgAttachingRight;
    private ImageView imgAttachingLeft;
    private ImageView imgRunLeft;
    private ImageView imgRunRight;

    private AssCryLayout assLeftCryLayout;
    private AssCryLayout assRightCryLayout;

    public AssDeskIconLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // All seven children share this single params object, so a later change to it would affect
        // every one of them.
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Add ass
        imgUnderPressing = new ImageView(context);
        imgUnderPressing.setLayoutParams(params);
        ImageLoader2.loadBitmapAsync(context, ImagesResourceEnum.ASS, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imgUnderPressing.setImageBitmap(result);
            }
        });
        // Added before its bitmap arrives; the view stays blank until the load callback sets it.
        addView(imgUnderPressing);

        imgAttachingRight = new ImageView(context);
        imgAttachingRight.setLayoutParams(params);
        ImageLoader2.loadBitmapAsync(context, ImagesResourceEnum.ASS_RIGHT, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imgAttachingRight.setImageBitmap(result);
            }
        });

        addView(imgAttachingRight);

        imgAttachingLeft = new ImageView(context);
        imgAttachingLeft.setLayoutParams(params);
        ImageLoader2.loadBitmapAsync(context, ImagesResourceEnum.ASS_LEFT, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imgAttachingLeft.setImageBitmap(result);
            }
        });
        addView(imgAttachingLeft);

        // Add ass run
        imgRunLeft = new ImageView(context);
        imgRunLeft.setLayoutParams(params);
        // These drawables are built straight from the context, so unlike the images above they
        // need no load callback.
        imgRunLeft.setImageDrawable(new RunLeftDrawable(context));
        addView(imgRunLeft);

        imgRunRight = new ImageView(context);
        imgRunRight.setLayoutParams(params);
        imgRunRight.setImageDrawable(new RunRightDrawable(context));
        addView(imgRunRight);

        // Add crying bubbles
        assLeftCryLayout = new AssCryLayout(context, true);
        assLeftCryLayout.setLayoutParams(params);
        // The bubbles are added last, so they are drawn above all the images.
        addView(assLeftCryLayout);

        assRightCryLayout = new AssCryLayout(context, false);
        assRightCryLayout.setLayoutParams(params);
        addView(assRightCryLayout);
    }

	public AssCryLayout getAssLeftCryLayout() {
		return assLeftCryLayout;
	}

	public AssCryLayout getAssRightCryLayout() {
		return assRightCryLayout;
	}

	public ImageView getImgAttachingLeft() {
		return imgAttachingLeft;
	}

	public ImageView getImgAttachingRight() {
		return imgAttachingRight;
	}

	public ImageView getImgRunLeft() {
		return imgRunLeft;
	}

	public ImageView getImgRunRight() {
		return imgRunRight;
	}

	public ImageView getImgUnderPressing() {
		return imgUnderPressing;
	}

	/**
	 * Only the field is replaced. The bubble added in initViews stays a child of this frame.
	 */
	public void setAssLeftCryLayout(AssCryLayout assLeftCryLayout) {
		this.assLeftCryLayout = assLeftCryLayout;
	}

	public void setAssRightCryLayout(AssCryLayout assRightCryLayout) {
		this.assRightCryLayout = assRightCryLayout;
	}

	public void setImgAttachingLeft(ImageView imgAttachingLeft) {
		this.imgAttachingLeft = imgAttachingLeft;
	}

	public void setImgAttachingRight(ImageView imgAttachingRight) {
		this.imgAttachingRight = imgAttachingRight;
	}

	public void setImgRunLeft(ImageView imgRunLeft) {
		this.imgRunLeft = imgRunLeft;
	}

	public void setImgRunRight(ImageView imgRunRight) {
		this.imgRunRight = imgRunRight;
	}

	public void setImgUnderPressing(ImageView imgUnderPressing) {
		this.imgUnderPressing = imgUnderPressing;
	}

   
}
