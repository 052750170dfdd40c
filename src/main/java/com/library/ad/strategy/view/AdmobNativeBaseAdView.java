/*
 * Abstract AdMob native ad view built on the shared ad view base under the tag "AM".
 */
package com.library.ad.strategy.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class AdmobNativeBaseAdView extends AbstractAdView<NativeAd> {


    public AdmobNativeBaseAdView(Context context) {
        super(context, "AM");
    }

    @Override
    protected void renderAd(@NonNull NativeAd nativeAd) {

    }


}
