package com.jallaren.mobileguard.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.SplashAds;
import consent.ConsentChecker;

/**
 * The launcher: once consent is given it preloads the splash ad, then leads to MainActivity.
 */
public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConsentChecker.hasAccepted(this)) {
            SplashAds.preloadSplashAd();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
