// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.common;

import android.content.Context;

/** Initialising succeeds; the listener hears it on the main looper. */
public class MoPub {
    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        if (listener != null) {
            MoPubTestFill.answer(listener::onInitializationFinished);
        }
    }
}
