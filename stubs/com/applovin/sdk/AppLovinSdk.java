// Stand-in for the AppLovin MAX SDK (com.applovin), not to be had here: only the members the app calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Initialising succeeds; the listener hears it on the main looper. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        sdk.initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(() -> ""));
        }
    }
}
