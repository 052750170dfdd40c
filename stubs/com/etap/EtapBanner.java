// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A loaded banner and its view. */
public class EtapBanner {
    private final FrameLayout view;
    private IAdListener adListener;

    public EtapBanner(Context context) {
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdListener(IAdListener listener) {
        this.adListener = listener;
    }

    public View getView() {
        return view;
    }
}
