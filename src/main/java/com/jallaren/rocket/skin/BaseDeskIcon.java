/*
 * Wraps one view as a floating overlay window. The constructor reads the display metrics, stores
 * width and height in the display's natural orientation, and builds layout params for a window
 * that passes touches through and is pinned top-center. Subclasses move the window by changing the
 * staged x/y through setX, setY, shiftX and shiftY, and those changes reach the screen only when
 * refresh() hands the params to the WindowManager. show() must add the view before refresh can
 * update it, and hide() removes it. Runnables posted through runOnHandler share one Handler, bound
 * to the looper of the thread that built the icon.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.rocket.RocketManager;
import com.jallaren.rocket.data.enums.UserModeEnum;
import panel.PanelBase;

public class BaseDeskIcon extends PanelBase {
    protected int screenWidth, screenHeight;
    protected float density;
    protected View view;
    protected Context context;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    protected DeskIconController.DeskIconStateHolder controller;
    protected Handler handler = new Handler();

    public BaseDeskIcon(Context context, WindowManager windowManager, View view, DeskIconController.DeskIconStateHolder controller) {
        this.context = context;
        this.windowManager = windowManager;
        this.controller = controller;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Metrics follow the current rotation, so at 90 or 270 degrees they are swapped back. For
        // example, a 1080x2340 panel turned sideways reports 2340x1080 and is stored as width
        // 1080, height 2340.
        if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0 || windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        }
        density = metrics.density;

        this.view = view;
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = getWindowType();
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // The window ignores touches and never takes focus. FLAG_LAYOUT_NO_LIMITS lets it extend
        // past the screen edges, which lets y values such as screenHeight or negative numbers park
        // the view off-screen.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With this gravity, x is an offset from the horizontal center and y is the distance down
        // from the top edge.
        this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * get the window type constant of WindowManager.LayoutParams for different Android versions.
     */
    public static int getWindowType(){
        // API 26 and up gets TYPE_APPLICATION_OVERLAY and API 23–24 gets TYPE_TOAST. Every other
        // level, including 25 and anything below 23, falls through to TYPE_PHONE.
        int version = Build.VERSION.SDK_INT;

        if (version >= Build.VERSION_CODES.O) {   
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (version <= Build.VERSION_CODES.N && version >= Build.VERSION_CODES.M) {  
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }       
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns the staged value, which may not be on screen yet if refresh has not run since it
     * last changed.
     */
    public int getX() {
        return this.layoutParams.x;
    }

    public int getY() {
        return this.layoutParams.y;
    }

    public void hide() {
        try {
            // Removes the view synchronously. If the view is not attached, the exception is only
            // logged.
            this.windowManager.removeViewImmediate(this.view);
        } catch (Exception e) {
            Log.e("E", "BaseDeskIcon Error when hiding...");
        }
    }

    /**
     * Only adjusts the staged offset; call refresh to apply it.
     */
    public void shiftX(int x) {
        layoutParams.x += x;
    }

    public void shiftY(int y) {
        layoutParams.y += y;
    }

    public void runOnHandler(Runnable run) {
        if (handler != null && run != null) {
            // Removing any pending copy first means that restarting an animation replaces its
            // queued frame instead of running two loops of the same runnable.
            handler.removeCallbacks(run);
            handler.post(run);
        }
    }

    public void refresh() {
        try {
            // Throws if the view is not currently added; the exception is caught and logged.
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Log.e("E", "BaseDeskIcon Error when refreshing Window...");
        }
    }

    public void setX(int x) {
        layoutParams.x = x;
    }

    public void setY(int y) {
        layoutParams.y = y;
    }

    public void show() {
        try {
            // If adding fails and the icon is an AssDeskIcon, the saved user mode becomes DISABLE.
            // For any other subclass the failure is swallowed.
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            if (this instanceof AssDeskIcon) {
                RocketManager.getInstance(RocketManager.getAppContext()).saveUserMode(UserModeEnum.DISABLE);
            }
        }
    }
}
