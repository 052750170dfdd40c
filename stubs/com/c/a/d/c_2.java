// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.c.a.d;

/** Holds the ad interaction listener (the SDK's own obfuscated names). */
public class c_2 {
    private c_2() {
    }

    public interface a_2 {
        void onAdClicked(String adId);

        void onAdOpened(String adId);
    }
}
