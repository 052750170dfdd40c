// Stand-in for the Baidu DU ad SDK (com.duapps.ad), not to be had here: only the members the app calls.
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.duapps.ad.entity.strategy.NativeAd;

/** The media of a DU ad (the test content has none). */
public class DuAdMediaView extends RelativeLayout {
    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(DuNativeAd ad) {
    }

    public void setNativeAd(NativeAd ad) {
    }
}
