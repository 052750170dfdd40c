package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

/**
 * Image view that shows either the normal or the focused dustbin image as its background.
 */
public class DustbinLayout extends ImageView{
	
	private Drawable normalDrawable;
	private Drawable focusedDrawable;
	
	public DustbinLayout(Context context, boolean isFocused) {
		super(context);
		
		ImageLoader2.loadBitmapDrawableAsync(context, 
				ImagesResourceEnum.DUSTBIN_NORMAL, 
				new ImageLoader2.ResultCallback<BitmapDrawable>(){

					@Override
					public void onResult(
							BitmapDrawable t) {

						normalDrawable = t;
					}
			
		});
		
		ImageLoader2.loadBitmapDrawableAsync(context, 
				ImagesResourceEnum.DUSTBIN_FOCUSED, 
				new ImageLoader2.ResultCallback<BitmapDrawable>(){

					@Override
					public void onResult(
							BitmapDrawable t) {
						focusedDrawable = t;
						
					}
			
		});
		
		applyBackground(isFocused);
	}
	
	/**
	 * Shows whichever image has been stored so far. Until its callback has run, the chosen field
	 * is null and the background is cleared.
	 */
	public void applyBackground(boolean isFocused){
		setBackgroundDrawable((isFocused) ? focusedDrawable : normalDrawable);
	}
}
