// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.adsdk.core.nativead;

import java.util.List;

public class NativeAdListeners {
    private NativeAdListeners() {
    }

    public interface AdLoadListener {
        void onSuccess(NativeAd nativeAd);

        void onFailure(String adSourceId, int errorType);
    }

    public interface AdListLoadListener {
        void onSuccess(List<NativeAd> ads);

        void onFailure(String adSourceId, int errorType);
    }

    public interface AdInteractionListener extends com.c.a.d.c_2.a_2 {
    }
}
