/*
 * Builds a dialog-like chooser: a rounded, translucent panel holding a bold title and a scrollable
 * vertical list of buttons taken from a ButtonRegistry, with a small close button at the top
 * right. The panel is placed by RelativeLayout rules against the close button's id, and negative
 * margins pull it under that button. setParams swaps the registry and rebuilds the list through
 * refreshButtons. Back-key releases can be reported to a ViewActionCallback.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;
import com.jallaren.rocket.skin.ViewActionCallback;

import java.util.List;

import app.button.ButtonRegistry;
import app.ui.util.DpUtil;
import app.ui.util.DrawableUtils;

public class ChoiceLayout extends RelativeLayout{
	
	private static final int COLOR_GRAY = Color.parseColor("#A4A4A4");
	
	/**
	 * The constructor replaces this default with its argument, even when that argument is null.
	 */
	private CharSequence titleText = "What would you do?" ;
	
	private ImageButton closeButton;
	
	private LinearLayout container;
	private TextView title;
	private ScrollView scrollView;
	private LinearLayout buttonList;
	
	private ButtonRegistry params;
	private ViewActionCallback clickPerformer;
	
	//Background of closeButton
	private  Drawable[] closeImages = new BitmapDrawable[2];
	
	/**
	 * closeListener must be non-null or buildLayout throws before any view exists. A null params
	 * leaves the button list empty.
	 */
	public ChoiceLayout(Context context, 
									 CharSequence buttonLayoutTitle,
									 OnClickListener closeListener,
									 ButtonRegistry params) {
		
		super(context);
		
		this.titleText = buttonLayoutTitle;
		
		this.params = params;
		
		buildLayout(closeListener);
	}
	
	private void buildLayout(OnClickListener closeListener){
		
		if(null == closeListener)
			throw new RuntimeException("btnTitleLinstener can not be NULL!");
		
		container =  new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		container.setPadding(DpUtil.dpToPx(getContext(), 15), 
										  DpUtil.dpToPx(getContext(), 10), 
										  DpUtil.dpToPx(getContext(), 15), 
										  DpUtil.dpToPx(getContext(), 15));
		
		
		LayoutParams containerParams 
								 = new LayoutParams(LayoutParams.MATCH_PARENT, 
																		LayoutParams.WRAP_CONTENT);
		
		containerParams.setMargins(DpUtil.dpToPx(getContext(), 10), 
																DpUtil.dpToPx(getContext(), -20), 
																DpUtil.dpToPx(getContext(), -20), 
																0);
		
		// Id 97 is given to closeButton below. RelativeLayout resolves these rules by id among
		// siblings, so the container's right edge meets the close button's left edge and its top
		// meets the button's bottom. The -20dp top and right margins then pull it 20dp up and 20dp
		// right, overlapping 20dp of the 30dp button in each direction. closeButton, added later,
		// draws on top.
		containerParams.addRule(LEFT_OF, 97);
		containerParams.addRule(BELOW, 97);
		container.setLayoutParams(containerParams);
		
		GradientDrawable bkgDrawable = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, Color.BLACK);
		bkgDrawable.setAlpha(180);
		bkgDrawable.setCornerRadius(DpUtil.dpToPx(getContext(), 10));
		bkgDrawable.setStroke(1, COLOR_GRAY);
		container.setBackgroundDrawable(bkgDrawable);
		
		{
			title = new TextView(getContext());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setTextColor(Color.WHITE);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) ;
			title.setGravity(Gravity.CENTER);
			title.setText(titleText);
			title.setPadding(0, DpUtil.dpToPx(getContext(), 7), 0, DpUtil.dpToPx(getContext(), 7));
			
			LinearLayout.LayoutParams titleParams 
													= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																													LayoutParams.WRAP_CONTENT);
			
			title.setLayoutParams(titleParams);
			
			container.addView(title);
			
			
			// A ScrollView takes a single child, so buttonList holds every button and all of them
			// scroll together when they exceed the space.
			scrollView = new ScrollView(getContext());

			LinearLayout.LayoutParams scrollViewParams 
													= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																					LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(scrollViewParams);
			
			buttonList = new LinearLayout(getContext());
			buttonList.setOrientation(LinearLayout.VERTICAL);
			buttonList.setBackgroundColor(Color.TRANSPARENT);

			LinearLayout.LayoutParams listParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																														LayoutParams.WRAP_CONTENT);
			
			buttonList.setLayoutParams(listParams);
			
			scrollView.addView(buttonList);
			
			container.addView(scrollView);
			
			closeButton = new ImageButton(getContext());
			
			closeButton.setId(97);
			loadCloseImages();

			RelativeLayout.LayoutParams closeParams 
									  	 = new RelativeLayout.LayoutParams(DpUtil.dpToPx(getContext(), 30), 
									  			 															DpUtil.dpToPx(getContext(), 30));
			closeParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			
			closeButton.setLayoutParams(closeParams);
			
			closeButton.setOnClickListener(closeListener);
		}
		
		addView(container);
		addView(closeButton);

		refreshButtons();
	}
	
	private void loadCloseImages(){
		// the close button background is applied once both images are loaded
		ImageLoader2.loadBitmapDrawableAsync(getContext(), 
																ImagesResourceEnum.BTN_CLOSE_ENABLE, 
																new ImageLoader2.ResultCallback<BitmapDrawable>(){
  @Override
  public void onResult(
					BitmapDrawable t) {
  	
  	// Whichever callback fills the second slot applies the background. A null result leaves the
  	// close button without it.
  	closeImages[0] = t;
  	if(null != closeImages[1])
  			applyCloseBackground();
  }
});

		ImageLoader2.loadBitmapDrawableAsync(getContext(), 
				ImagesResourceEnum.BTN_CLOSE_PRESSED, 
				new ImageLoader2.ResultCallback<BitmapDrawable>(){
  @Override
  public void onResult(
					BitmapDrawable t) {

				closeImages[1] = t;
			  if(null != closeImages[0])
			  		applyCloseBackground();
	}
});
	}
	
	/**
	 * The enabled image fills the first slot, the pressed image the second and third, and null the
	 * last.
	 */
	private void applyCloseBackground(){
		
		  StateListDrawable sl = DrawableUtils
		  																		  .createStateListDrawable(getContext(), 
					  																		  closeImages[0], 
					  																		  closeImages[1], 
					  																		  closeImages[1], 
					  																		  null);
		  closeButton.setBackgroundDrawable(sl);
	}
	
	/**
	 * Clears the list before adding, so a call with another registry replaces the buttons rather
	 * than appending; a null registry leaves the current buttons in place. Each Button is added
	 * directly, so it must not already have a parent, since Android rejects adding a view to a
	 * second parent. All buttons share one params object with a 15dp top margin. clearButtons is
	 * called on the registry afterwards.
	 */
	private void refreshButtons(){
		
		if(null != params){
			
			buttonList.removeAllViews();
			
			List<Button> buttons = params.getButtons();
			
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																																					LayoutParams.WRAP_CONTENT);
			
			btnParams.setMargins(0, DpUtil.dpToPx(getContext(), 15), 0, 0);
			for(int i = 0; i < buttons.size(); i++){
				
				Button btnTmp = buttons.get(i);
				
				btnTmp.setLayoutParams(btnParams);
				buttonList.addView(btnTmp);
			}
			
			params.clearButtons();
		}
		
		
	}
	
	/**
	 * Only a back-key release is reported to clickPerformer, and the event is still passed on to
	 * the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if(null != clickPerformer){
			
			if(event.getAction() == KeyEvent.ACTION_UP 
														 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				
				clickPerformer
				.onViewAction(null, 
										ChoiceLayout.this, 
										"PERFORMCLICK_DESK_BACK_BUTTON", 
										null);
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	public ButtonRegistry getParams() {
		return params;
	}

	public void setClickPerformer(ViewActionCallback clickPerformer) {
		this.clickPerformer = clickPerformer;
	}

	/**
	 * Replaces the registry and rebuilds the button list at once.
	 */
	public void setParams(ButtonRegistry params) {
		this.params = params;
		refreshButtons();
	}
}
