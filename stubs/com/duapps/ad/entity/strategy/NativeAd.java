// Stand-in for the Baidu DU ad SDK (com.duapps.ad), not to be had here: only the members the app calls.
package com.duapps.ad.entity.strategy;

/** The ad of the network that filled a DU ad; getRealData is that network's own ad object. */
public class NativeAd {
    private final Object realData;

    public NativeAd(Object realData) {
        this.realData = realData;
    }

    public Object getRealData() {
        return realData;
    }
}
