package app.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;

public class DrawableUtils
{
  public static GradientDrawable createGradientDrawable(int gradientType, int color)
  {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setGradientType(gradientType);
    drawable.setColor(color);
    return drawable;
  }

  public static LinearLayout.LayoutParams createLayoutParams(boolean matchWidth, boolean matchHeight)
  {
    return new LinearLayout.LayoutParams(matchWidth ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
        matchHeight ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Returns null when the bitmap carries no nine-patch chunk, so callers must handle that case.
   */
  public static NinePatchDrawable createNinePatchDrawable(Resources resources, Bitmap bitmap)
  {
    byte[] chunk = bitmap.getNinePatchChunk();
    NinePatchDrawable drawable = null;
    if (NinePatch.isNinePatchChunk(chunk))
    {
      Rect padding = parseNinePatchPadding(chunk);
      drawable = new NinePatchDrawable(resources, bitmap, chunk, padding, null);
    }
    return drawable;
  }

  public static StateListDrawable createStateListDrawable(Context context, Drawable normal, Drawable pressed, Drawable focused, Drawable windowFocused)
  {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // StateListDrawable uses the first entry whose states all match, so the pressed pair must stay
    // ahead of the others and the empty set must stay last as the catch-all.
    stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
    stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
    stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normal);
    stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
    stateListDrawable.addState(new int[] { android.R.attr.state_window_focused }, windowFocused);
    stateListDrawable.addState(new int[0], normal);
    return stateListDrawable;
  }

  // Reads a little-endian int at the given offset
  public static int readNinePatchInt(byte[] bytes, int offset)
  {
    // Example: bytes 0x10, 0x00, 0x00, 0x00 starting at offset give 16. Four bytes from offset
    // must lie inside the array.
    return bytes[(offset + 0)] << 0 | bytes[(offset + 1)] << 8 | bytes[(offset + 2)] << 16 | bytes[(offset + 3)] << 24;
  }

  public static Rect parseNinePatchPadding(byte[] chunk)
  {
    Rect padding = new Rect();
    // Input that is not a chunk yields an empty Rect rather than null.
    if (NinePatch.isNinePatchChunk(chunk))
    {
      padding.left = readNinePatchInt(chunk, 12);
      padding.right = readNinePatchInt(chunk, 16);
      padding.top = readNinePatchInt(chunk, 20);
      padding.bottom = readNinePatchInt(chunk, 24);
    }
    return padding;
  }
}
