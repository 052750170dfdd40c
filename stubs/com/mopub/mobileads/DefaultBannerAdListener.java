// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

public class DefaultBannerAdListener implements MoPubView.BannerAdListener {
    @Override
    public void onBannerClicked(MoPubView banner) {
    }
}
