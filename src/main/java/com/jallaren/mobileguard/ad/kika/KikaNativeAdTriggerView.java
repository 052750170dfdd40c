/*
 * Overrides only getLayoutIds of KikaNativeAdBaseView, returning the single trigger layout, so all
 * other ad handling comes from the base class.
 */
package com.jallaren.mobileguard.ad.kika;

import android.content.Context;

import com.library.ad.strategy.view.KikaNativeAdBaseView;
import com.jallaren.aotkiller.R;

/**
 * KIKA native ad shown when triggered.
 */

public class KikaNativeAdTriggerView extends KikaNativeAdBaseView {
    public KikaNativeAdTriggerView(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.ad_native_kika_trigger};
    }

}
