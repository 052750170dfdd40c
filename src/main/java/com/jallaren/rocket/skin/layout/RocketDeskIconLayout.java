/*
 * A wrap-content frame holding a single wrap-content ImageView with no image set; callers reach it
 * through getImgRocket to set the rocket drawable.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds the rocket image; RocketDeskIcon sets its drawable for each status.
 */
public class RocketDeskIconLayout extends FrameLayout {

    /**
     * Assigned only in the constructor, so the view getImgRocket returns stays the same one that
     * was added.
     */
    private ImageView imgRocket;

    public RocketDeskIconLayout(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imgRocket = new ImageView(context);
        imgRocket.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imgRocket);
    }

    public ImageView getImgRocket() {
        return imgRocket;
    }
}
