/*
 * Inflates the native ad template into this layout and keeps references to its icon, cover, title,
 * description and container views. It also holds a native ad, which is dropped when the view
 * leaves its window.
 */
package com.jallaren.mobileguard.ad.xp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easyxapp.xp.model.NativeAd;
import com.jallaren.mobileguard.R;

public class XpNativeAdView extends LinearLayout {

    private NativeAd nativeAd;

    private int order = 1;

    private Context context;


    public XpNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // The child views exist only once the layout is inflated into this view, so they are
        // looked up afterwards.
        inflate(getContext(), R.layout.ad_xp_native_layout, this);
        iconImage = (ImageView) findViewById(R.id.icon);
        coverImage = (ImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);

    }

    /**
     * Drops only the ad reference and leaves the child views as they are.
     */
    public void clearAd() {
        if (nativeAd != null) {
            nativeAd = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAd();
    }

    /**
     * Stores the given value plus one, so setOrder(0) gives 1, the same as the default.
     */
    public void setOrder(int order) {
        this.order = order + 1;
    }


    private ImageView iconImage;

    private ImageView coverImage;

    private TextView titleView;

    private TextView descView;

    private LinearLayout adContainer;

}
