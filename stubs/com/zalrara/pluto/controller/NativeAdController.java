// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.zalrara.pluto.controller;

import android.view.View;

import com.adsdk.core.KikaTestFill;
import com.adsdk.core.nativead.AdRequest;
import com.adsdk.core.nativead.NativeAd;
import com.adsdk.core.nativead.NativeAdListeners;
import com.zalrara.pluto.c.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads native ads (no fill, code 1001, unless a test filled them), registers and releases them. */
public class NativeAdController {
    static final int NO_FILL = 1001;

    private NativeAdController() {
    }

    private static NativeAd filled(String unitId, String[] content) {
        return new NativeAd(unitId, content[0], content[1], content[2], null, Collections.emptyMap());
    }

    public static void loadAd(final AdRequest.Builder builder, final NativeAdListeners.AdLoadListener listener) {
        final String[] fill = KikaTestFill.content();
        KikaTestFill.answer(() -> {
            if (fill == null) {
                listener.onFailure(builder.getUnitId(), NO_FILL);
            } else {
                listener.onSuccess(filled(builder.getUnitId(), fill));
            }
        });
    }

    public static void loadAdList(final AdRequest.Builder builder, final NativeAdListeners.AdListLoadListener listener) {
        final String[] fill = KikaTestFill.content();
        KikaTestFill.answer(() -> {
            if (fill == null) {
                listener.onFailure(builder.getUnitId(), NO_FILL);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, builder.getAdCount()); i++) {
                ads.add(filled(builder.getUnitId(), fill));
            }
            listener.onSuccess(ads);
        });
    }

    public static void registerAdView(NativeAd ad, View view, NativeAdListeners.AdInteractionListener listener) {
        a_2.a(ad, view, listener);
    }

    public static void releaseAd(NativeAd ad) {
        a_2.a(ad);
    }
}
