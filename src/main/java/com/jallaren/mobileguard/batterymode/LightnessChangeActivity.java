/*
 * Sets the screen brightness by opening a transparent activity whose window brightness comes from
 * an intent extra, and closes it after half a second. Callers use start with a 0–255 value, and
 * onCreate scales it to the window's 0.0–1.0 range.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jallaren.mobileguard.ui.BaseActivity;
import com.safedk.android.utils.Logger;

public class LightnessChangeActivity extends BaseActivity {
	Runnable finishRunnable = new Runnable() {
		
		@Override
		public void run() {
			finish();
		}
	};
	Handler uiHandler = new Handler();

	/**
	 * @param lightness brightness value, ranges from 0 to 255
	 */
	public static void start(Context context, int lightness) {
		Intent intent = new Intent();
		intent.setClass(context, LightnessChangeActivity.class);
		intent.putExtra("key_lightness", lightness);
		// Android requires NEW_TASK when the context is not an Activity, such as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		safeStartActivity(context, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, 125 is used, which gives about 0.49.
		int lightness = getIntent().getIntExtra("key_lightness", 125);
		WindowManager.LayoutParams params = getWindow().getAttributes();
        // Float division maps 255 to 1.0 and 0 to 0.0. Integer division would turn every value
        // below 255 into 0.
        params.screenBrightness = lightness / 255.0f;
        // Zero alpha keeps the window invisible, so only the brightness change shows.
        params.alpha = 0.0f;
        getWindow().setAttributes(params);
        // Queued on the handler, so finish runs 500 ms after creation.
        uiHandler.postDelayed(finishRunnable, 500);
	}

    public static void safeStartActivity(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored.
        if (intent == null){
            return;
        }
        context.startActivity(intent);
    }
}
