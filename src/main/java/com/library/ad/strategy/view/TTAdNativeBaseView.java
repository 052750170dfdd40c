/*
 * Shows a TTFeedAd. It inflates the layout into this view and adds the ad's own view to the
 * LinearLayout named native_ad_container, at full width and a fixed 800-pixel height. The view
 * registers with the base under the tag "CSJ".
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.library.ad.core.AbstractAdView;

public class TTAdNativeBaseView extends AbstractAdView<TTFeedAd> {

    public TTAdNativeBaseView(Context context) {
        super(context, "CSJ");
    }

    public TTAdNativeBaseView(Context context, AttributeSet attrs) {
        super(context, "CSJ", attrs);
    }

    @Override
    protected int[] getExcludedViewIds() {
        return new int[0];
    }

    protected int getContainerId()
    {
        return getIdByName("native_ad_container");
    }

    @Override
    protected void renderAd(@NonNull TTFeedAd ad) {
        // The ad supplies a ready-made view, so no title, image or text slots are filled here.
        View inflateView = ad.getAdView();
        View.inflate(getContext(), getLayoutId(), this);
        LinearLayout linearLayout = findView(getContainerId());
        linearLayout.addView(inflateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 800));
    }




}
