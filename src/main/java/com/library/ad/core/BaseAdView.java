package com.library.ad.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that shows one loaded ad; the view strategy builds it by its (Context) constructor, sets
 * it up fluently and binds the ad.
 */
public abstract class BaseAdView<T> extends FrameLayout {
    protected AdInfo adInfo;
    protected int layoutIndex;
    protected int position;
    protected int[] clickViews;
    protected AdEventListener adEventListener;
    private boolean shownReported;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView<T> setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public BaseAdView<T> setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
        return this;
    }

    public BaseAdView<T> setPosition(int position) {
        this.position = position;
        return this;
    }

    public BaseAdView<T> setClickViews(int[] clickViews) {
        this.clickViews = clickViews;
        return this;
    }

    /** Binds the ad; its events go to the listener. */
    public void bindAdData(T data, AdEventListener listener) {
        this.adEventListener = listener;
        this.shownReported = false;
        onBindData(data);
    }

    protected abstract void onBindData(T data);

    /** Reports the ad shown once it is really on screen (at most once a bind). */
    public void checkIsShow() {
        if (!shownReported && isShown() && getGlobalVisibleRect(new Rect())) {
            shownReported = true;
            if (adEventListener != null) {
                adEventListener.onAdShown(adInfo, position);
            }
        }
    }

    protected void notifyAdClicked() {
        if (adEventListener != null) {
            adEventListener.onAdClicked(adInfo, position);
        }
    }
}
