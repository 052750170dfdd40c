package com.library.ad.core;

/**
 * Ad events of a placement. Every method has a no-op default, so a listener overrides only what it
 * needs. One event goes by several names among the callers (onAdClicked/onAdClick,
 * onAdShown/onAdShow, onAdClosed/onAdClose/onAdDismissed): whichever name is called, the listener
 * hears it once under each of its names ({@link EventAlias}).
 */
public interface AdEventListener {
    default void onAdRequested(AdInfo adInfo, int i) {
    }

    default void onAdLoaded(AdInfo adInfo, int i) {
    }

    default void onAdFailed(AdInfo adInfo, int i) {
    }

    default void onAdRewarded(AdInfo adInfo, int i) {
    }

    default void onAdSkipped(AdInfo adInfo, int i) {
    }

    default void onAdShowFailed(AdInfo adInfo, int i) {
    }

    default void onAdClicked(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.CLICK, adInfo, i);
    }

    default void onAdClick(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.CLICK, adInfo, i);
    }

    default void onAdShown(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.SHOW, adInfo, i);
    }

    default void onAdShow(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.SHOW, adInfo, i);
    }

    default void onAdClosed(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.CLOSE, adInfo, i);
    }

    default void onAdClose(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.CLOSE, adInfo, i);
    }

    default void onAdDismissed(AdInfo adInfo, int i) {
        EventAlias.pass(this, EventAlias.CLOSE, adInfo, i);
    }
}
