// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

/** A loaded interstitial; its load settings (field c) keep the listener the SDK calls back. */
public class EtapInterstitial {
    private final EtapBuild c;
    private IAdListener adListener;

    public EtapInterstitial(EtapBuild build) {
        this.c = build;
    }

    public void setAdListener(IAdListener listener) {
        this.adListener = listener;
    }

    /** The stand-in has no screen of its own: showing reports the show. */
    public void show() {
        IAdListener listener = c != null && c.mAdListener != null ? c.mAdListener : adListener;
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
