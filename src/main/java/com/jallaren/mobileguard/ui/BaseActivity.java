package com.jallaren.mobileguard.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: colours the status bar, binds views and runs delayed work on the main
 * thread.
 */
public class BaseActivity extends AppCompatActivity {
    /** The status-bar colour of the app's screens; other windows (PackageExList) use it too. */
    public static int statusBarColor = Color.parseColor("#1565C0");

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(statusBarColor);
    }

    /** Looks up the screen's views; screens that keep views in fields override it. */
    protected void bindViews() {
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
