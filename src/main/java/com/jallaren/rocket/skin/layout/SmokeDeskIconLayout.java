/*
 * Stacks four smoke ImageViews in one wrap-content frame, each anchored at bottom centre, and
 * exposes each through a getter so other code can move or resize them. The views exist and are
 * laid out at once, but each stays empty until its bitmap arrives from the asynchronous loader.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

/**
 * The four smoke images stacked at the bottom centre: two background clouds, the smoke line and
 * the smoke column (inject base) whose height SmokeDeskIcon grows.
 */
public class SmokeDeskIconLayout extends FrameLayout {

    private ImageView backgroundSmoke1;
    private ImageView backgroundSmoke2;
    private ImageView injectSmokeLine;
    private ImageView injectSmokeBase;

    public SmokeDeskIconLayout(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The order of these calls is the drawing order: a FrameLayout draws later children over
        // earlier ones, so SMOKE4 ends up on top and SMOKE1 at the back.
        backgroundSmoke1 = addImage(context, ImagesResourceEnum.SMOKE1);
        backgroundSmoke2 = addImage(context, ImagesResourceEnum.SMOKE2);
        injectSmokeLine = addImage(context, ImagesResourceEnum.SMOKE3);
        injectSmokeBase = addImage(context, ImagesResourceEnum.SMOKE4);
    }

    private ImageView addImage(Context context, ImagesResourceEnum image) {
        final ImageView view = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
        // The callback sets the bitmap on the view this call created, which the final local keeps
        // for it. A null result leaves that view with no image.
        ImageLoader2.loadBitmapAsync(context, image, new ImageLoader2.ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                view.setImageBitmap(result);
            }
        });
        addView(view);
        return view;
    }

    public ImageView getBackgroundSmoke1() {
        return backgroundSmoke1;
    }

    public ImageView getBackgroundSmoke2() {
        return backgroundSmoke2;
    }

    public ImageView getInjectSmokeLine() {
        return injectSmokeLine;
    }

    public ImageView getInjectSmokeBase() {
        return injectSmokeBase;
    }
}
