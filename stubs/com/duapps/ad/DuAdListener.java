// Stand-in for the Baidu DU ad SDK (com.duapps.ad), not to be had here: only the members the app calls.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);
}
