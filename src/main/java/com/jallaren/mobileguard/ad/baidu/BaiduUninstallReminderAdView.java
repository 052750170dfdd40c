/*
 * Adapts DuNativeBaseAdView to the uninstall reminder: the call-to-action label is the fixed,
 * unlocalised text "INSTALL" and the only layout id is ad_native_uninstall.
 */
package com.jallaren.mobileguard.ad.baidu;

import android.content.Context;

import com.library.ad.strategy.view.DuNativeBaseAdView;
import com.jallaren.aotkiller.R;

public final class BaiduUninstallReminderAdView extends DuNativeBaseAdView {

    public BaiduUninstallReminderAdView(Context context) {
        super(context);
    }

    @Override
    protected String defaultCallToAction() {
        return "INSTALL";
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.ad_native_uninstall};
    }

}
