// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    /** Records a click on the ad (its view calls this). */
    public abstract void performClick(android.os.Bundle clickData);

    /** A test's filled ad (stand-in only): its texts, no images. */
    public static NativeAd filled(final String[] content, final AdListener listener) {
        return new NativeAd() {
            @Override
            public String getHeadline() {
                return content[0];
            }

            @Override
            public String getBody() {
                return content[1];
            }

            @Override
            public String getCallToAction() {
                return content[2];
            }

            @Override
            public void performClick(android.os.Bundle clickData) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
    }
}
