// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.common;

public class MoPubReward {
    private MoPubReward() {
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward();
    }
}
