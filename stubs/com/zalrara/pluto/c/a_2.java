// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.zalrara.pluto.c;

import android.view.View;

import com.c.a.d.b_2;
import com.c.a.d.c_2;

import java.util.Map;
import java.util.WeakHashMap;

/** Registers an ad's view for its clicks, and releases the ad (the SDK's own obfuscated names). */
public class a_2 {
    private static final Map<b_2, View> VIEWS = new WeakHashMap<>();

    private a_2() {
    }

    public static void a(final b_2 ad, View view, final c_2.a_2 listener) {
        a(ad);
        VIEWS.put(ad, view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(ad.p());
                listener.onAdOpened(ad.p());
            }
        });
    }

    public static void a(b_2 ad) {
        View view = VIEWS.remove(ad);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
