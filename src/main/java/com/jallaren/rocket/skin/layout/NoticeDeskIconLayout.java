/*
 * Builds a vertical notice block: a centered title row with an OK image and a text view, above an
 * area whose background is a loaded notice image. The title row's background comes from
 * RocketResources.resourceId. Both images arrive through asynchronous ImageLoader2 callbacks and
 * appear only once loaded. No text is set here; callers reach the text view, the image and the
 * lower area through the getters.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

import app.rocket.RocketResources;
import app.ui.util.DpUtil;

public class NoticeDeskIconLayout extends LinearLayout{

	private LinearLayout row;
	private ImageView titleImageOK;
	private LinearLayout adView;
	private TextView titleMemoryText;
	
	public NoticeDeskIconLayout(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		
		setOrientation(LinearLayout.VERTICAL);
		// The block fills its parent in both directions, while its children wrap their content.
		setLayoutParams(createLayoutParams(true, true));
		
		row  = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.BOTTOM);
		
		LinearLayout.LayoutParams rowParams = createLayoutParams(false, false);
		rowParams.gravity = Gravity.CENTER; // 居中对齐
		row.setLayoutParams(rowParams);
		
		row.setBackgroundResource(RocketResources.resourceId);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(createLayoutParams(false, false));
		
		
		// One params object is shared by the OK image and the memory text, giving each 10dp
		// margins left and right and 5dp top and bottom; changing it affects both.
		LinearLayout.LayoutParams ivOkLParams = new LinearLayout
																						.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
																									  										LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ivOkLParams.setMargins(DpUtil.dpToPx(context, 10), 
																									DpUtil.dpToPx(context, 5), 
																									DpUtil.dpToPx(context, 10), 
																									DpUtil.dpToPx(context, 5));
		
		titleImageOK = new ImageView(context);
		ImageLoader2.loadBitmapAsync(context, 
				ImagesResourceEnum.NOTICE_TITLE_OK1, 
				new ImageLoader2.ResultCallback<Bitmap>(){

					@Override
					public void onResult(
							Bitmap t) {
		
		titleImageOK.setImageBitmap(t);
					}
			
		});
		
		titleImageOK.setLayoutParams(ivOkLParams);
		
		layout.addView(titleImageOK);
		
		titleMemoryText = new TextView(context);
		titleMemoryText.setLayoutParams(ivOkLParams);
		titleMemoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		layout.addView(titleMemoryText);
		
		// The inner layout centers its two children inside row, which carries the background. row
		// is added before adView, so the title comes first in the vertical order.
		row.addView(layout);
		addView(row);
		
		adView = new LinearLayout(context);
		adView.setGravity(Gravity.CENTER);
		
		ImageLoader2.loadBitmapAsync(context, 
																 ImagesResourceEnum.NOTICE_IMAGE_BACKGROUND, 
																 new ImageLoader2.ResultCallback<Bitmap>(){

					@Override
					public void onResult(
							Bitmap t) {
		
		// adView has no children here, so under wrap_content its size follows the background image
		// once the bitmap is set.
		adView.setBackgroundDrawable(new BitmapDrawable(t));
					}
		});
		
		adView.setLayoutParams(createLayoutParams(false, false));
		addView(adView);
	}
	
	/**
	 * true picks MATCH_PARENT and false WRAP_CONTENT. The block itself passes true for both, and
	 * its children pass false for both.
	 */
	private LinearLayout.LayoutParams createLayoutParams(boolean matchParentW, boolean matchParentH){
		
			return new LinearLayout.LayoutParams((matchParentW) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
																				  												(matchParentH) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
	}

	public LinearLayout getAdView() {
		return adView;
	}

	public ImageView getTitleImageOK() {
		return titleImageOK;
	}

	public TextView getTitleMemoryText() {
		return titleMemoryText;
	}
}
