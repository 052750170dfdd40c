/*
 * Builds a rounded, translucent feedback panel in code: a first row with an animated image beside
 * a multi-line text box, and a second row with two colored buttons whose click listeners come from
 * the caller. Images arrive through asynchronous ImageLoader2 callbacks that fill shared arrays,
 * and whichever callback completes a set applies the edit-box background or builds the frame
 * animation. Callers read the typed text with getTextOnEditText and reset it with clearInput. They
 * drive the animation with startAnimation and stopAnimation, and may register a ViewActionCallback
 * that hears back-key releases.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;
import com.jallaren.rocket.skin.ViewActionCallback;

import button.FeedBackParams;
import app.ui.util.DpUtil;
import app.ui.util.DrawableUtils;
import app.ui.util.LocalizedStrings;

public class ChoiceFeedBackLayout extends LinearLayout {

	/**
	 * Each button color has a darker partner for the pressed state: the left button uses the red
	 * pair and the right button the green pair, both fed into state lists near the end of
	 * buildLayout.
	 */
	public static final int COLOR_RED      = Color.parseColor("#F22121");
	public static final int COLOR_DARK_RED = Color.parseColor("#A01515");
	
	public static final int COLOR_GREEN      = Color.parseColor("#3DBF52");
	public static final int COLOR_DARK_GREEN = Color.parseColor("#2A8538");
	private static final int COLOR_GRAY = Color.parseColor("#A4A4A4");
	
	/**
	 * The three texts are looked up once per instance, when the field initializers run, so the
	 * panel keeps whatever strings were current at construction.
	 */
	private CharSequence killText = LocalizedStrings.getInstance()
			.getString("KILL_ME");
	
	private CharSequence keepText = LocalizedStrings.getInstance()
			.getString("KEEP_ME");
	
	private CharSequence whyKillText = LocalizedStrings.getInstance()
			.getString("WHY_KILL_ME");
	
	
	private Button leftButton;
	private Button rightButton;

	private FeedBackParams feedBackParams;
	
	private EditText inputEditText; // 反馈输入框
	private ImageView babyImage;    // 输入框旁边的动画图片
	private LinearLayout inputRow;  // 第一行的父布局
	
	private LinearLayout buttonRow; // 第二行的父布局
	
	private ViewActionCallback clickPerformer;	
	
	private AnimationDrawable babyAnimation;
	
	/**
	 * Slots filled by the async callbacks. For the edit box, index 0 holds the normal image and
	 * index 1 the focused one. babyFrames holds the three animation frames in playback order. A
	 * slot stays null until its load reports back.
	 */
	Bitmap[] editBackgroundBitmaps = new Bitmap[2];
	Drawable[] babyFrames          = new Drawable[3];

	
	
	/**
	 * Both listeners must be non-null or construction fails with a RuntimeException. params is
	 * stored before the views are built; within this class it is only handed back by getParams,
	 * never read by the layout.
	 */
	public ChoiceFeedBackLayout(Context context, 
			OnClickListener leftBtnOnClick, 
			OnClickListener rightBtnOnClick, 
			FeedBackParams params) {
		
		super(context);
		this.feedBackParams = params;
		buildLayout(leftBtnOnClick, rightBtnOnClick);
	}
	
	
	private void buildLayout(OnClickListener leftBtnOnClick, 
													 OnClickListener rightBtnOnClick){

		// Checked first, so no child views are created when the panel cannot be wired.
		if(null == leftBtnOnClick || null == rightBtnOnClick)
			throw new RuntimeException("LeftBtnOnClick and rightBtnOnClick can not be NULL!");
		
		int paddingLR  = DpUtil.dpToPx(getContext(), 10);
		int paddingTB  = DpUtil.dpToPx(getContext(), 20);
		int corner     = DpUtil.dpToPx(getContext(), 6);
		
		setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		setOrientation(VERTICAL);
		
		// Panel background is a black fill at alpha 180 of 255, with 10dp corners and a 1px gray
		// border. The padding set just above keeps children 10dp from the sides and 20dp from the
		// top and bottom.
		GradientDrawable bkgDrawable = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, Color.BLACK);
		bkgDrawable.setAlpha(180);
		bkgDrawable.setCornerRadius(DpUtil.dpToPx(getContext(), 10));
		bkgDrawable.setStroke(1, COLOR_GRAY);
		setBackgroundDrawable(bkgDrawable);
		
		{
			
			
			//init   Layout Start
			inputRow = new LinearLayout(getContext());
			
			inputRow.setGravity(Gravity.CENTER_VERTICAL);
			inputRow.setOrientation(HORIZONTAL);
			inputRow.setBackgroundColor(Color.TRANSPARENT);
			inputRow.setFocusable(true);
			inputRow.setFocusableInTouchMode(true);
			
			LayoutParams inputRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
																											LayoutParams.WRAP_CONTENT);
			
							
			inputRow.setLayoutParams(inputRowParams);
			
			{
			
				
				{
					
					//init image with animation Layout Start
					
					babyImage = new ImageView(getContext());
					babyImage.setScaleType(ImageView.ScaleType.CENTER);
					
					// The frames load asynchronously, so babyImage shows nothing until all three
					// have arrived and buildFrameAnimation has run.
					loadBabyFrames();
					
					LayoutParams lParamsBabyImg = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					
					
					// A right margin equal to the horizontal padding (10dp) separates the image
					// from the text box.
					lParamsBabyImg.setMargins(0, 0, paddingLR, 0);
					lParamsBabyImg.gravity = Gravity.CENTER;
					babyImage.setLayoutParams(lParamsBabyImg);
					
					//init image with animation Layout End
				}
				
				{
					// the edit text background is applied once both images are loaded
					ImageLoader2.loadBitmapAsync(getContext(), 
																			 ImagesResourceEnum.EDIT_TEXT_BKG_ENABLE, 
																			 new ImageLoader2.ResultCallback<Bitmap>(){
          @Override
          public void onResult(Bitmap t) {
          	// Whichever of the two callbacks finishes second sees the other slot filled and
          	// applies the background. If either load reports null, the check never passes and the
          	// box keeps its default background.
          	editBackgroundBitmaps[0] = t;
          	if(null != editBackgroundBitmaps[1]){
          		
          		applyEditBackground();
          	}
          }
					});

					ImageLoader2.loadBitmapAsync(getContext(), 
							ImagesResourceEnum.EDIT_TEXT_BKG_FOCUSED, 
							new ImageLoader2.ResultCallback<Bitmap>(){
          @Override
          public void onResult(Bitmap t) {
          	editBackgroundBitmaps[1] = t;
          	if(null != editBackgroundBitmaps[0]){
        		applyEditBackground();
     
          	}
          }
					});
					
					
					inputEditText = new EditText(getContext());
					inputEditText.setHint(whyKillText);
					
					inputEditText.setGravity(Gravity.TOP);
					// The box is five lines tall with text anchored to the top, and its width is
					// capped at 150dp beside the image.
					inputEditText.setLines(5);
					inputEditText.setMaxWidth(DpUtil.dpToPx(getContext(), 150));
					inputEditText.setTextColor(Color.WHITE);
					inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					LayoutParams lParamsET = new LayoutParams(LayoutParams.WRAP_CONTENT,
																										LayoutParams.WRAP_CONTENT);
					
					inputEditText.setLayoutParams(lParamsET);
					inputEditText.addTextChangedListener(new TextWatcher(){

						@Override
						public void afterTextChanged(Editable s) {}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// limit the input to 500 characters
							if(500 < s.length()) {
								s = s.subSequence(0, 500);
								
								inputEditText.setText(s);
								inputEditText.setSelection(s.length());
							}
						}
						
					});
				}
				
			}
			
			inputRow.addView(babyImage);
			inputRow.addView(inputEditText);
			//init   Layout End
		}
		
		{
			//init new Layout Start
			LayoutParams rowLParams = new LayoutParams(LayoutParams.MATCH_PARENT,
																									LayoutParams.WRAP_CONTENT);
			
			// A 20dp top margin separates the button row from the input row above it.
			rowLParams.setMargins(0, paddingTB, 0, 0);
			
			
			// Both buttons take weight 1 and the spacer 0.2, all with zero base width, so the row
			// splits its width 1 : 0.2 : 1. Out of a total weight of 2.2, each button gets about
			// 45.5% and the gap about 9.1%. The two buttons share btnLParams, so editing it
			// changes both.
			LayoutParams btnLParams       = new LayoutParams(0, 
																										 LayoutParams.WRAP_CONTENT, 
																										 1);
			
			LayoutParams placeholderParams = new LayoutParams(0, 
					  																		 LayoutParams.WRAP_CONTENT, 
					  																		 0.2f);
			
			
			buttonRow = new LinearLayout(getContext());
			buttonRow.setOrientation(HORIZONTAL);
			
			buttonRow.setLayoutParams(rowLParams);
			
			{
				//init left Button Layout start
				leftButton = new Button(getContext());
				
				leftButton.setTextColor(Color.WHITE);
				leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				leftButton.setGravity(Gravity.CENTER);
				leftButton.setSingleLine(true);
				leftButton.setText(killText);
				leftButton.setLayoutParams(btnLParams);
				leftButton.setOnClickListener(leftBtnOnClick);
				//init left Button Layout End
			}
			
			{
				//init right Button Layout Start
				rightButton = new Button(getContext());
				
				rightButton.setTextColor(Color.WHITE);
				rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				rightButton.setGravity(Gravity.CENTER);
				rightButton.setSingleLine(true);
				rightButton.setText(keepText);
				rightButton.setLayoutParams(btnLParams);
				rightButton.setOnClickListener(rightBtnOnClick);
				//init right Button Layout End
			}
			
			//this view is used to 
			//control the width of two buttons
			TextView spacer = new TextView(getContext());
			
			// The single space gives the spacer one line of height; its width still comes only
			// from the 0.2 weight.
			spacer.setText(" ");
			
			spacer.setLayoutParams(placeholderParams);
			
			buttonRow.addView(leftButton);
			buttonRow.addView(spacer);
			buttonRow.addView(rightButton);
			//init new Layout End
		}
		
		// Each button gets a normal and a pressed gradient with 6dp corners and a transparent 1px
		// stroke. In the state list the pressed drawable fills both the second and third slots,
		// and null fills the last.
		GradientDrawable leftBkgNormalDrawable  = DrawableUtils
				.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, COLOR_RED);
		leftBkgNormalDrawable.setCornerRadius(corner);
		leftBkgNormalDrawable.setStroke(1, Color.TRANSPARENT);
		
		GradientDrawable leftBkgPressedDrawable = DrawableUtils
				.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, COLOR_DARK_RED);
		leftBkgPressedDrawable.setCornerRadius(corner);
		leftBkgPressedDrawable.setStroke(1, Color.TRANSPARENT);
	
		GradientDrawable rightBkgNormalDrawable  = DrawableUtils
				.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, COLOR_GREEN);
		rightBkgNormalDrawable.setCornerRadius(corner);
		rightBkgNormalDrawable.setStroke(1, Color.TRANSPARENT);
		
		GradientDrawable rightBkgPressedDrawable = DrawableUtils
				.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, COLOR_DARK_GREEN);
		rightBkgPressedDrawable.setCornerRadius(corner);
		rightBkgPressedDrawable.setStroke(1, Color.TRANSPARENT);
				
		StateListDrawable leftBkgSL = DrawableUtils
				.createStateListDrawable(getContext(), 
										    leftBkgNormalDrawable, 
										    leftBkgPressedDrawable, 
										    leftBkgPressedDrawable,
										    null);
				
				
		StateListDrawable rightBkgSL = DrawableUtils
				.createStateListDrawable(getContext(), 
						    rightBkgNormalDrawable, 
						    rightBkgPressedDrawable, 
						    rightBkgPressedDrawable,
						    null);
		
		leftButton.setBackgroundDrawable(leftBkgSL);
		rightButton.setBackgroundDrawable(rightBkgSL);
		
		// Children are added in this order, so the input row sits above the button row in this
		// vertical layout.
		addView(inputRow);
		addView(buttonRow);
		
		resetState();
	}
	
	/**
	 * Runs only once both edit-box bitmaps are present. Each bitmap becomes a nine-patch; the
	 * enabled image goes in the first and last state-list slots and the focused image in the
	 * middle two.
	 */
	private void applyEditBackground(){
		
		NinePatchDrawable enableDrawable  = DrawableUtils
				.createNinePatchDrawable(getResources(), 
										editBackgroundBitmaps[0]);
		
		NinePatchDrawable focusedDrawable = DrawableUtils
				.createNinePatchDrawable(getResources(), 
										editBackgroundBitmaps[1]);
		
		StateListDrawable sl = DrawableUtils
				.createStateListDrawable(getContext(), 
										enableDrawable, 
                    focusedDrawable, 
                    focusedDrawable, 
                    enableDrawable);
		
		inputEditText.setBackgroundDrawable(sl);
	}
	
	/**
	 * Starts three independent loads. Each callback stores its frame at a fixed index and builds
	 * the animation only when the other two slots are already set, so the callback that completes
	 * the set builds it, whatever the arrival order.
	 */
	private void loadBabyFrames(){

		ImageLoader2.loadBitmapDrawableAsync(getContext(), 
				ImagesResourceEnum.BABY_CRING_FIRST_FRAME, 
				new ImageLoader2.ResultCallback<BitmapDrawable>(){
  @Override
  public void onResult(
					BitmapDrawable t) {
  	babyFrames[0] = t;
  	if(null != babyFrames[1] && null != babyFrames[2])
  		buildFrameAnimation();
  	
  }
});
		
		ImageLoader2.loadBitmapDrawableAsync(getContext(), 
				ImagesResourceEnum.BABY_CRING_SECOND_FRAME, 
				new ImageLoader2.ResultCallback<BitmapDrawable>(){
  @Override
  public void onResult(
					BitmapDrawable t) {
  	babyFrames[1] = t;
  	if(null != babyFrames[0] && null != babyFrames[2])
  		buildFrameAnimation();
  	
  }
});
		
		ImageLoader2.loadBitmapDrawableAsync(getContext(), 
				ImagesResourceEnum.BABY_CRING_THIRD_FRAME, 
				new ImageLoader2.ResultCallback<BitmapDrawable>() {
  @Override
  public void onResult(
					BitmapDrawable t) {
  	babyFrames[2] = t;
  	if(null != babyFrames[0] && null != babyFrames[1])
  		buildFrameAnimation();
  	
  }
});
		
	}
	
	/**
	 * One cycle lasts 200 + 200 + 600 = 1000 ms, holding the third frame longest, and
	 * setOneShot(false) repeats it. The animation becomes the image's background, not its source,
	 * and is not started here; startAnimation does that.
	 */
	private void buildFrameAnimation(){
		
		babyAnimation = new AnimationDrawable();

		babyAnimation.addFrame(babyFrames[0], 200);
		babyAnimation.addFrame(babyFrames[1], 200);
		babyAnimation.addFrame(babyFrames[2], 600);
		babyAnimation.setOneShot(false);
		
		babyImage.setBackgroundDrawable(babyAnimation);
	}
	
	private void resetState(){
		// no state to reset
	}
	
	/**
	 * Empties the box and restores the hint text that was looked up at construction.
	 */
	public void clearInput(){
		inputEditText.setText(null);
		inputEditText.setHint(whyKillText);
	}
	
	/**
	 * Only a back-key release is reported to clickPerformer, with this layout as the view and the
	 * action string shown. Every event, including that one, still goes to the superclass, so
	 * reporting it does not consume it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if(null != clickPerformer){
			
			if(event.getAction() == KeyEvent.ACTION_UP 
														 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				
				clickPerformer
				.onViewAction(null, 
										ChoiceFeedBackLayout.this, 
										"PERFORMCLICK_DESK_BACK_BUTTON", 
										null);
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	public FeedBackParams getParams() {
		return feedBackParams;
	}

	/**
	 * Returns a String copy of the current text, so later edits do not change the returned value.
	 */
	public CharSequence getTextOnEditText() {
		return inputEditText.getText().toString();
	}
	
	/**
	 * Does nothing until all three frames have loaded, because babyAnimation stays null until
	 * then. The isRunning checks make repeated start or stop calls harmless.
	 */
	public void startAnimation(){
		
		if(null != babyAnimation 
				&& !babyAnimation.isRunning()) {
			babyAnimation.start();
		}
	}
	
	public void stopAnimation(){
		
		if(null != babyAnimation 
				&& babyAnimation.isRunning()) {
			babyAnimation.stop();
		}
	}

	/**
	 * Passing null turns off the back-key reporting in dispatchKeyEvent.
	 */
	public void setClickPerformer(ViewActionCallback clickPerformer) {
		this.clickPerformer = clickPerformer;
	}

	public void setParams(FeedBackParams params) {
		
		this.feedBackParams = params;
		
		resetState();
	}

}
