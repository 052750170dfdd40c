// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd extends BaseAd {
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    /** An ad image's size; the test content has no images. */
    public static class Image {
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public String getAdTitle() {
        return content == null ? null : content[0];
    }

    public String getAdBody() {
        return content == null ? null : content[1];
    }

    public String getAdCallToAction() {
        return content == null ? null : content[2];
    }

    /** The test content has no images. */
    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    /** The view takes the ad's clicks. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        });
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
