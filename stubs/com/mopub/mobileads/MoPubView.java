// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.MoPubTestFill;

/** A banner: filled, it shows the test's title and takes clicks. */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener bannerAdListener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void loadAd() {
        final String[] fill = MoPubTestFill.content();
        MoPubTestFill.answer(() -> {
            if (destroyed || bannerAdListener == null) {
                return;
            }
            if (fill == null) {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText(fill[0]);
            addView(text);
            bannerAdListener.onBannerLoaded(this);
        });
    }

    @Override
    public boolean performClick() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerClicked(this);
        }
        return super.performClick();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
