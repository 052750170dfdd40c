/*
 * Shows the junk-clean screen for a cleaned size passed in the launching intent, then hands off to
 * OptimizationResult2Activity. onCreate reads the extras before it builds the views, because the
 * size text depends on totalSize. It then stores the size in AppSettings and either shows an
 * interstitial, whose dismissal calls startResultActivity, or calls startResultActivity directly.
 * startResultActivity plays the CleanResultTransitionAnimation from the layout, and when that ends
 * it opens the result screen with type "8" and the same size, then finishes this activity. Back
 * navigation is ignored while animationFinished is false.
 */
package com.jallaren.mobileguard.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.optimization.OptimizationResult2Activity;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.InstalledPackages;
import com.jallaren.mobileguard.util.UiUtils;
import com.safedk.android.utils.Logger;

import app.ads.SplashAds;
import app.loyalty.AdStatsLogger;
import app.prefs.AppSettings;

import placement.AdPlacementView;
import util.AdUtils;

public class CleanAnimationActivity extends BaseActivity {

	private boolean animationFinished = false;
	/**
	 * Read once when the class loads, from the application instance's display metrics;
	 * initBottomLayout uses it to push the bottom text a full screen height below its place.
	 */
	private static final int SCREEN_HEIGHT = MobileGuardApplication.getInstance().getResources()
			.getDisplayMetrics().heightPixels;
	private View circleView;
	private long totalSize;
	private int sourceType;  //default 0
	private LinearLayout bottomLayout;

	private void init() {
		setContentView(R.layout.activity_clean_animation);
		initIcon();
		initSizeText();
		initBottomLayout();
	}

	/**
	 * Builds the launch intent; the extra keys must match the ones read in readIntentExtras.
	 */
	public static Intent createIntent(Context context, long allSize,
			int sourceType) {
		Intent intent = new Intent();
		intent.setClass(context, CleanAnimationActivity.class);
		intent.putExtra("all_size", allSize);
		intent.putExtra("source_type", sourceType);
		return intent;
	}

	private void initBottomLayout() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_text_layout);
		bottomLayout.setTranslationY(SCREEN_HEIGHT);
	}

	private void initSizeText() {
		circleView = findViewById(R.id.size_layout);
		TextView textView = (TextView) findViewById(R.id.size_text);
		circleView.setScaleX(0f);
		circleView.setScaleY(0f);
		// A positive size shows the formatted value in white with its spaces removed, followed by
		// the junk_1 string, so "12 MB" becomes "12MB" plus that label. Zero or less shows
		// no_junk_to_cleaning instead.
		if (totalSize > 0) {
			String strSize = Formatter.formatFileSize(this, totalSize);
			String strSizeHtml = "<font color='#ffffff'>"
					+ strSize.replace(" ", "") + "</font>";
			textView.setText(Html.fromHtml(strSizeHtml));
			textView.append(" ");
			textView.append(getString(R.string.junk_1));
		} else {
			textView.setText(R.string.no_junk_to_cleaning);
		}
	}

	private void initIcon() {
		ImageView icon = (ImageView) findViewById(R.id.logo_icon);
		icon.setBackground(null);
		Drawable logo = UiUtils.getLogoDrawable();
		icon.setImageDrawable(logo);

		View backView = findViewById(R.id.back_view);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until animationFinished is true.
				if (animationFinished) {
					finish();
				}
			}
		});

		TextView title = (TextView) findViewById(R.id.txv_screentitle);
		title.setText(R.string.junk_clean_title);

	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Missing extras default to 0, which shows the no-junk text and, for the source type,
		// still allows the interstitial.
		totalSize = intent.getLongExtra("all_size", 0);
		sourceType = intent.getIntExtra("source_type", 0);
	}

	@Override
	public void onBackPressed() {
		if (!animationFinished) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras();
		init();

		// 保存实际清理过的垃圾大小
		AppSettings.setCleanJunk(this, totalSize);

		// Raises the first-clean counter by one only while it is below 1, with
		// InstalledPackages.isVendingInstalled true and a positive size, so a counter that starts
		// at 0 stops at 1.
		if (InstalledPackages.isVendingInstalled(this) && totalSize > 0
				&& (AppSettings.getFirstCleanJunk(this) < 1)) {
			AppSettings.setFirstCleanJunk(this,
					AppSettings.getFirstCleanJunk(this) + 1);
		}

		// The interstitial is shown only when placement "3" is enabled, the source type is 0 and
		// the user is not ad-free; every other case goes straight to the result.
		if (AdPlacementView.isPlacementEnabled("3")
				&& sourceType == 0
				&& !AdUtils.isAdFree()) {
			SplashAds.showSplashAd(new AdEventListener() {
		        @Override
				public void onAdShow(AdInfo adInfo, int direction) {
		            // Impressions and clicks are logged only for ad place "3", while any dismissal
		            // moves on to the result screen.
		            if (!"3".equals(adInfo.getPlaceId())) {
		                return;
		            }
		            AdStatsLogger.log(
		            		"Ad_Impressions",
		            		"CleanUPResultPage_Interstitial_AdShow_",
		            		adInfo);
		        }

		        @Override
				public void onAdClick(AdInfo adInfo, int direction) {
		            if (!"3".equals(adInfo.getPlaceId())) {
		                return;
		            }
		            AdStatsLogger.log(
		            		"Ad_Clicks",
		            		"CleanUPResultPage_Interstitial_AdClick_",
		            		adInfo);
		        }

		        @Override
				public void onAdDismissed(AdInfo adInfo, int direction) {
		            startResultActivity();
		        }
			}, this);
		} else {
			startResultActivity();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void startResultActivity() {
		CleanResultTransitionAnimation transAnimation =
				(CleanResultTransitionAnimation) findViewById(R.id.clean_result_trans_anim);
		// Waits 200 ms before the animation starts. The result activity is launched from the
		// listener's end callback, which the animation view fires partway into its final fade.
		transAnimation.playWithDelay(200, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent = new Intent();
				intent.setClass(CleanAnimationActivity.this,
						OptimizationResult2Activity.class);
				intent.putExtra("type_value",
						"8");
				intent.putExtra("all_size", totalSize);
				safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(CleanAnimationActivity.this, intent);
				// Passing zero for both animation resources suppresses the default window
				// transition, so the in-view animation leads straight into the next screen.
				overridePendingTransition(0, 0);
				finish();
			}
		});

	}

	/**
	 * Logs the call through SafeDK, then starts the activity unless the intent is null.
	 *
	 * @see Activity#startActivity(Intent)
	 */
	public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent){
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)	return;
			activity.startActivity(intent);
	}
}
