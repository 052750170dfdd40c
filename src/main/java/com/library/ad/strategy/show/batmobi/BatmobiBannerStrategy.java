/*
 * Shows a Batmobi banner centred inside a caller-supplied container and reports the ad as closed
 * once the banner view leaves the window. While rendering, the strategy registers itself as the
 * banner view's attach-state listener, so the detach callback is what reaches the capped
 * strategy's listener.
 */
package com.library.ad.strategy.show.batmobi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.etap.EtapBanner;
import com.etap.IAdListener;
import com.library.ad.core.BaseAdResult;

import ad.strategy.CappedAdStrategy;

public class BatmobiBannerStrategy extends CappedAdStrategy<EtapBanner> implements View.OnAttachStateChangeListener {

    public BatmobiBannerStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(ViewGroup container, EtapBanner ad) {
        ad.setAdListener(new IAdListener() {

        });
        // Clears earlier content so the container holds only this banner.
        container.removeAllViews();

        // Registering here ties the close report to the banner view's removal from the window.
        ad.getView().addOnAttachStateChangeListener(this);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(ad.getView(), lp);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        new StringBuilder().append("view :").append(v);
        // Unregistering first means a later re-attach and detach of the same view does not report
        // a second close.
        v.removeOnAttachStateChangeListener(this);
        listener.onAdClosed(adInfo, 0);
    }
}
