// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Initialising succeeds; the callback hears it on the main looper. */
public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        if (callback != null) {
            PangleTestFill.answer(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
