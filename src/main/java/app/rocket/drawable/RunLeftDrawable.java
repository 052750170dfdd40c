/*
 * Builds a two-frame left-running drawable from two bitmaps requested asynchronously, adding each
 * as level 0 or 1 in its callback.
 */
package app.rocket.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class RunLeftDrawable extends LevelListDrawable {
    public RunLeftDrawable(Context context) {
        // Until a callback fires, its level has no frame, so showing that level before loading
        // finishes draws nothing.
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_RUN_LEFT1, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(0, 0, result);
            }
        });
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_RUN_LEFT2, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(1, 1, result);
            }
        });
    }
}
