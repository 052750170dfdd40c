/*
 * Supplies, through getLayoutIds, the one layout resource id used by the Facebook native ad base
 * view.
 */
package com.jallaren.mobileguard.ad.facebook;

import android.content.Context;

import com.library.ad.strategy.view.FacebookNativeBaseAdView;

public class FbNativeAdTriggerResultView extends FacebookNativeBaseAdView {
    public FbNativeAdTriggerResultView(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] {2131492909};
    }
}
