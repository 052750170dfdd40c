package com.jallaren.mobileguard.ad.facebook;

/** Checks a while after setup whether the ad view is on screen. */
class DelayedCheckRunnable implements Runnable {
    private final FacebookAdView adView;

    DelayedCheckRunnable(FacebookAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.checkImpression();
    }
}
