/*
 * A short-lived activity that moves screen brightness one step through a cycle and then closes
 * itself. adjustBrightness reads the stored system brightness, and the static helpers write the
 * brightness mode, the system value and this window's override. A worker thread finishes the
 * activity about 100 ms later.
 */
package com.jallaren.mobileguard.app.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessDialog extends Activity {
    int savedBrightness;

    /**
     * Returns false both when manual mode is set and when the mode setting cannot be read.
     */
    public static boolean isAutoBrightness(Activity ctx)
    {
        boolean autoBrightness = false;

        try
        {
            autoBrightness = Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        return autoBrightness;
    }

    /**
     * Set brightness setting for activity
     */
    public static void setBrightness(Activity ctx, int brightness)
    {
        // Manual mode is written first, so the level set here is manual even when the call is made
        // while auto mode is active, as adjustBrightness does.
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        WindowManager.LayoutParams localLayoutParams = ctx.getWindow().getAttributes();
        // The window override takes 0.0 to 1.0, so the 0 to 255 level is scaled; 142 becomes about
        // 0.557.
        localLayoutParams.screenBrightness = brightness / 255.0F;
        ctx.getWindow().setAttributes(localLayoutParams);

        try
        {
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * set-auto-brightness
     */
    public static void setAutoBrightness(Activity ctx)
    {
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void adjustBrightness()
    {
        try
        {
            savedBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Falling back to 255 sends an unreadable value into the last step of the cycle, which
            // switches to auto mode.
            savedBrightness = 255;
        }

        // The cycle: auto goes to manual 30, below 125 goes to 142, 125 to 254 goes to 255, and
        // exactly 255 goes back to auto. A level above 255 changes nothing.
        if (isAutoBrightness(this))
        {
            setBrightness(this, 30);
        }
        else
        {
            if (savedBrightness < 125)
            {
                setBrightness(this, 142);
            }
            else if (savedBrightness < 255)
            {
                setBrightness(this, 255);
            }
            else if (savedBrightness == 255)
            {
                setAutoBrightness(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTheme(2131821003);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(2131492956);

        adjustBrightness();

        // finish runs on this worker thread after a 100 ms pause, and it still runs if the sleep
        // is interrupted.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                finish();
            }
        }).start();

    }
}
