// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import android.view.View;

/** A loaded banner and its view; the stand-in loads none, so it has no view. */
public class EtapBanner {
    public void setAdListener(IAdListener listener) {
    }

    public View getView() {
        return null;
    }
}
