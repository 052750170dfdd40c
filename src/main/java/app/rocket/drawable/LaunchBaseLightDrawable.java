/*
 * Builds a two-frame drawable for the launch base light whose bitmaps load asynchronously; each
 * callback adds its bitmap as level 0 or level 1.
 */
package app.rocket.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class LaunchBaseLightDrawable extends LevelListDrawable {
    public LaunchBaseLightDrawable(Context context) {
        // Levels are added only inside the callbacks, so until a load delivers, setting that level
        // finds no drawable for it.
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.LAUNCH_BASE_LIGHT1, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(0, 0, result);
            }
        });
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.LAUNCH_BASE_LIGHT2, new ImageLoader2.ResultCallback<BitmapDrawable>() {
            @Override
            public void onResult(BitmapDrawable result) {
                addLevel(1, 1, result);
            }
        });
    }
}
