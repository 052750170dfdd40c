/*
 * Builds a two-frame right-running drawable; the two bitmaps load asynchronously and each becomes
 * level 0 or 1 when its callback runs.
 */
package app.rocket.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class RunRightDrawable extends LevelListDrawable {
    public RunRightDrawable(Context context) {
        // The drawable starts with no levels; each frame exists only once its load has delivered.
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_RUN_RIGHT1, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(0, 0, result);
            }
        });
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_RUN_RIGHT2, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(1, 1, result);
            }
        });
    }
}
