// Stand-in for the Baidu DU ad SDK (com.duapps.ad), not to be had here: only the members the app calls.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAd {
    private final int placementId;
    private DuAdListener mListener;
    private String[] content;
    private NativeAd realSource;

    public DuNativeAd(Context context, int placementId) {
        this.placementId = placementId;
    }

    /** Starts caching ads for the placement (the stand-in has none to cache). */
    public void fill() {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.mListener = listener;
    }

    public void load() {
        final String[] fill = DuTestFill.content();
        DuTestFill.answer(() -> {
            if (mListener == null) {
                return;
            }
            if (fill == null) {
                mListener.onError(this, AdError.NO_FILL_ERROR);
            } else {
                content = fill;
                realSource = new NativeAd(this);
                mListener.onAdLoaded(this);
            }
        });
    }

    public String getTitle() {
        return content == null ? null : content[0];
    }

    public String getShortDesc() {
        return content == null ? null : content[1];
    }

    public String getCallToAction() {
        return content == null ? null : content[2];
    }

    /** The test content has no images. */
    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public NativeAd getRealSource() {
        return realSource;
    }

    /** The view takes the ad's clicks. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        });
    }
}
