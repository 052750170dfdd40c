package com.nq.library.ad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view showing one ad: bind inflates its layout and renders the ad; clicks go to the click listener with the ad's tag. */
public abstract class BaseAdView<T> extends FrameLayout {

    public interface AdClickListener {
        void onAdClick(String adTag);
    }

    protected AdClickListener adClickListener;
    protected String adTag;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdClickListener(AdClickListener listener, String adTag) {
        this.adClickListener = listener;
        this.adTag = adTag;
    }

    public void bind(T data) {
        inflateLayout();
        renderAd(data);
    }

    protected void inflateLayout() {
    }

    protected void renderAd(T data) {
    }

    /** Lets the ad go. */
    public void recycle() {
    }
}
