// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

/** Hears an Etap ad's events; every one has a no-op default. */
public interface IAdListener {
    default void onAdShowed() {
    }

    default void onAdClosed() {
    }
}
