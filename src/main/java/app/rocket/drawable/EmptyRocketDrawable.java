/*
 * Builds a two-frame drawable from two empty-rocket bitmaps loaded during construction, level 0
 * for the first and level 1 for the second.
 */
package app.rocket.drawable;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;

public class EmptyRocketDrawable extends LevelListDrawable {
    public EmptyRocketDrawable(Context context) {
        addLevel(0, 0, ImageLoader2.getBitmapDrawable(context, ImagesResourceEnum.EMPTY_ROCKET1));
        addLevel(1, 1, ImageLoader2.getBitmapDrawable(context, ImagesResourceEnum.EMPTY_ROCKET2));
    }
}
