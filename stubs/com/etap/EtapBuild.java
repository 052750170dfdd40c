// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

/** A load's settings; the SDK calls back its listener. */
public class EtapBuild {
    public IAdListener mAdListener;
}
