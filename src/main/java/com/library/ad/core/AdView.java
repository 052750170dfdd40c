/*
 * Inflates the layout named by getLayoutId() into the view itself on the first bind and then binds
 * as the parent view does; notifyClicked lets outside code report a click.
 */
package com.library.ad.core;

import android.content.Context;
import android.util.AttributeSet;

/** The older native ad view: its layout is inflated before the ad is bound. */
public abstract class AdView extends AbstractAdView {

    public AdView(Context context, String source) {
        super(context, source);
    }

    public AdView(Context context, String source, AttributeSet attrs) {
        super(context, source, attrs);
    }

    @Override
    public void bindAdData(Object data, AdEventListener listener) {
        // Inflating only while the view has no children keeps a rebind from adding a second copy
        // of the layout.
        if (getChildCount() == 0) {
            inflateLayout();
        }
        super.bindAdData(data, listener);
    }

    protected void inflateLayout() {
        inflate(getContext(), getLayoutId(), this);
    }

    public void notifyClicked() {
        reportClick();
    }
}
