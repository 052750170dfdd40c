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

    /** An ad image: its url and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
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
