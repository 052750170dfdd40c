// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import android.view.View;

import java.util.List;

/** Loaded native ads; the stand-in loads none. */
public class EtapNative {
    public List<Ad> getAds() {
        return null;
    }

    public void registerView(View view, Ad ad) {
    }
}
