/*
 * Builds a two-frame loaded-rocket drawable; both bitmaps are requested asynchronously, and each
 * result is added as level 0 or 1 when its callback runs.
 */
package app.rocket.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class LoadedRocketDrawable extends LevelListDrawable {
    public LoadedRocketDrawable(Context context) {
        // Nothing is added here directly; the drawable has no frame for a level until that level's
        // callback has run.
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.LOADED_ROCKET1, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(0, 0, result);
            }
        });
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.LOADED_ROCKET2, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(1, 1, result);
            }
        });
    }
}
