// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import android.view.View;

import java.util.List;

/** Loaded native ads; a registered view takes its ad's clicks. */
public class EtapNative {
    private final List<Ad> ads;
    private final EtapBuild build;

    public EtapNative(EtapBuild build, List<Ad> ads) {
        this.build = build;
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        view.setOnClickListener(v -> {
            if (build != null && build.mAdListener != null) {
                build.mAdListener.onAdClicked();
            }
        });
    }
}
