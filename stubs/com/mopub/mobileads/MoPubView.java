// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: it takes clicks. */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerClicked(MoPubView banner);
    }

    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    @Override
    public boolean performClick() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerClicked(this);
        }
        return super.performClick();
    }

    public void destroy() {
        removeAllViews();
    }
}
