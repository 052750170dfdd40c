/*
 * Stacks three image layers for a launch-base icon in a FrameLayout: the base image, a light image
 * over it, and on top a view showing a LaunchBaseLightDrawable. The two bitmaps load
 * asynchronously, so their views stay empty until the callbacks set them, while the top layer is
 * set at once. The getters expose the three views; the setters replace only the stored field, not
 * the child already in the layout.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.rocket.drawable.LaunchBaseLightDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class LaunchBaseDeskIconLayout extends FrameLayout{
	
	private ImageView launchBase;
	private ImageView launchBaseLight;
	private ImageView launchBaseLightsAnimation;
	
	public LaunchBaseDeskIconLayout(Context context) {
		super(context);
		
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		
		// The layout sizes itself to its content. Its children all wrap their content and have no
		// gravity, so FrameLayout stacks them from the same top-left corner.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
																								 FrameLayout.LayoutParams.WRAP_CONTENT));
		launchBase = new ImageView(context);
		
		ImageLoader2.loadBitmapAsync(context, 
																				 ImagesResourceEnum.LAUNCH_BASE, 
																				 new ImageLoader2.ResultCallback<Bitmap>() {

  @Override
					public void onResult(
							Bitmap t) {
		launchBase.setImageBitmap(t);
	}
});
		launchBase.setLayoutParams(createLayoutParams(false, false));
		
		launchBaseLight = new ImageView(context);
		ImageLoader2.loadBitmapAsync(context, 
																 ImagesResourceEnum.LAUNCH_BASE_LIGHT, 
																 new ImageLoader2.ResultCallback<Bitmap>(){

 @Override
					public void onResult(Bitmap t) {
		launchBaseLight.setImageBitmap(t);
	}
		});
		launchBaseLight.setLayoutParams(createLayoutParams(false, false));
		
		launchBaseLightsAnimation = new ImageView(context);
		launchBaseLightsAnimation.setLayoutParams(createLayoutParams(false, false));
		launchBaseLightsAnimation.setImageDrawable(new LaunchBaseLightDrawable(context));
		
		// Add order sets drawing order: each later child is drawn over the earlier ones.
		addView(launchBase);
		addView(launchBaseLight);
		addView(launchBaseLightsAnimation);
	}
	
	/**
	 * true picks MATCH_PARENT and false WRAP_CONTENT. Every call here passes false for both, so
	 * each layer wraps its content.
	 */
	private FrameLayout.LayoutParams createLayoutParams(boolean matchParentW, boolean matchParentH){
		
		 return new FrameLayout.LayoutParams((matchParentW) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
						  																						(matchParentH) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
	}

	public ImageView getLaunchBase() {
		return launchBase;
	}

	public ImageView getLaunchBaseLight() {
		return launchBaseLight;
	}

	public ImageView getLaunchBaseLightsAnimation() {
		return launchBaseLightsAnimation;
	}

	public void setLaunchBase(ImageView launchBase) {
		this.launchBase = launchBase;
	}

	public void setLaunchBaseLight(ImageView launchBaseLight) {
		this.launchBaseLight = launchBaseLight;
	}

	public void setLaunchBaseLightsAnimation(
			ImageView launchBaseLightsAnimation) {
		this.launchBaseLightsAnimation = launchBaseLightsAnimation;
	}
}
