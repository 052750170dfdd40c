/*
 * Adapts DuNativeBaseAdView to the general native layout, taking the call-to-action label from the
 * ad_btn_desc string resource through the inherited context field.
 */
package com.jallaren.mobileguard.ad.baidu;

import android.content.Context;

import com.library.ad.strategy.view.DuNativeBaseAdView;
import com.jallaren.aotkiller.R;

public class BaiduNativeAdView extends DuNativeBaseAdView {

    public BaiduNativeAdView(Context context) {
        super(context);
    }


    @Override
    protected String defaultCallToAction() {
        return context.getString(R.string.ad_btn_desc);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.ad_native_general_layout};
    }

}
