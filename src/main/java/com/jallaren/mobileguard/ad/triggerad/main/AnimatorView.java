/*
 * Plays a short sequence of frame bitmaps on a fading black backdrop, then tells a
 * TriggerAdListener it has finished. startAnimation runs an endlessly repeating ValueAnimator
 * whose value is a scale factor; each update resizes the draw rectangle, derives an alpha and
 * redraws, while the start and each repeat swap in the next frame. After the fifth frame the
 * animator is cancelled and the listener is called 100 ms later. frameIndex, frameBitmap, bounds
 * and frameAlpha are state shared between the animator callbacks and onDraw.
 */
package com.jallaren.mobileguard.ad.triggerad.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.mobileguard.ad.triggerad.TriggerAdListener;

public class AnimatorView extends View
{
    private final Paint paint = new Paint();
    /**
     * Destination rectangle in bitmap coordinates, shrunk around the bitmap centre by setRect.
     */
    private final Rect bounds = new Rect();
    private int[] frameIds;
    /**
     * Frames shown in the current run; reset to 0 once it passes 4.
     */
    private int frameIndex;
    /**
     * Paint alpha for the current frame, from 5 to 255, set on every animator update.
     */
    private int frameAlpha;
    /**
     * The only frame bitmap held; the previous one is recycled before the next is decoded.
     */
    private Bitmap frameBitmap;
    private ValueAnimator frameAnimator;
    private TriggerAdListener triggerAdListener;
    private boolean monsterMode;

    public AnimatorView(Context context)
    {
        this(context, null);
    }

    public AnimatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        // Currently we use monster mode by default.
        monsterMode = true;

        // The array must be sized before loadFrameIds fills it, so this step stays ahead of that
        // call.
        frameIds = new int[monsterMode ? 5 : 20];

        setBackgroundColor(Color.BLACK);

        loadFrameIds();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    private void loadFrameIds()
    {
        for (int i = 0; i < frameIds.length; ++i)
        {
            // Each name is the prefix plus a 1-based index; getIdentifier returns 0 when no
            // drawable has that name.
            frameIds[i] = getResources().getIdentifier((monsterMode ? "trigger_monster" : "trigger_icon") + (i + 1), "drawable", getContext().getPackageName());
        }
    }

    private void stopAndRequestAd()
    {
        // Cancelling first also strips the animator listeners, so no later repeat can swap frames
        // after the finish is reported.
        stopAnimation();

        // The listener is read when the posted task runs, so it can still be set up to then; if it
        // is null the notification is dropped.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (triggerAdListener == null)
                {
                    return;
                }
                triggerAdListener.onAnimationFinished();
            }
        }, 100);
    }

    private void showNextFrame()
    {
        int which;

        if (monsterMode)
        {
            which = frameIndex++;
        } else
        {
            which = (int) (frameIndex++ * 5 + Math.random() * 5);
        }

        // Wrap loop.
        which = which >= frameIds.length ? 0 : which;

        int frameId = frameIds[which];

        // Recycling here keeps a single frame bitmap in memory at a time.
        if (frameBitmap != null)
        {
            frameBitmap.recycle();
        }

        frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);

        // The new frame starts at the smallest keyframe scale, 0.05, matching where each cycle
        // begins.
        setRect(0.05f);
    }

    private void setRect(float scaleFactor)
    {
        if (frameBitmap == null)
        {
            return;
        }

        // Example: a 200x100 bitmap at scale 0.05 gives dx = 0.95 * 100 = 95 and dy = (int) (0.95
        // * 50) = 47, so bounds become (95, 47, 105, 53), a 10x6 box centred in the bitmap; at
        // scale 1 no inset is applied.
        bounds.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

        float scaleFactorMorphInverse = 1 - scaleFactor;

        int dx = (int) (scaleFactorMorphInverse * (frameBitmap.getWidth() >> 1));
        int dy = (int) (scaleFactorMorphInverse * (frameBitmap.getHeight() >> 1));

        bounds.inset(dx, dy);
    }

    public void startAnimation()
    {
        // Within each 1260 ms cycle the scale rises from 0.05 to 1 over the first 20% (252 ms),
        // holds at 1, and falls back to 0.05 over the last 15% (189 ms); the property name is
        // empty because the animator has no target.
        frameAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("",
                Keyframe.ofFloat(0f, 0.05f),
                Keyframe.ofFloat(0.2f, 1f),
                Keyframe.ofFloat(0.5f, 1f),
                Keyframe.ofFloat(0.6f, 1f),
                Keyframe.ofFloat(0.7f, 1f),
                Keyframe.ofFloat(0.85f, 1f),
                Keyframe.ofFloat(1f, 0.05f)
        ));

        frameAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                showNextFrame();
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                showNextFrame();

                // Trace: the start shows frame 0 and leaves frameIndex at 1, and repeats one to
                // four show frames 1 to 4; after the fourth repeat frameIndex is 5, so the run
                // ends roughly 300 ms plus four 1260 ms cycles after start.
                if (frameIndex > 4)
                {
                    frameIndex = 0;
                    stopAndRequestAd();
                }
            }
        });

        frameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float scaleFactor = (Float) animation.getAnimatedValue();

                // Maps scale linearly onto alpha: 0.05 gives 5, 1 gives 255, and 0.525 gives 0.5 *
                // 250 + 5 = 130.
                frameAlpha = (int) ((scaleFactor - 0.05f) / 0.95f * (255 - 5) + 5);

                setRect(scaleFactor);

                invalidate();
            }
        });

        frameAnimator.setDuration(1260);
        frameAnimator.setStartDelay(300);

        // The repeat never ends by itself; only the frameIndex check in onAnimationRepeat stops
        // it.
        frameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frameAnimator.start();
    }

    public void stopAnimation()
    {
        // Only a running animator is cancelled and stripped of listeners; the redraw below happens
        // either way.
        if (frameAnimator != null && frameAnimator.isRunning())
        {
            frameAnimator.cancel();
            frameAnimator.removeAllUpdateListeners();
            frameAnimator.removeAllListeners();
        }

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The bitmap is recycled when the view leaves the window, but the field keeps pointing at
        // it.
        if (frameBitmap != null)
        {
            frameBitmap.recycle();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (frameBitmap == null)
        {
            return;
        }

        canvas.save();

        int halfWidth = frameBitmap.getWidth() >> 1;
        int halfHeight = frameBitmap.getHeight() >> 1;

        // The translation puts the bitmap's centre at the view's centre, and since bounds shrink
        // around that same centre, each frame grows outward from the middle of the view.
        canvas.translate((getWidth() >> 1) - halfWidth, (getHeight() >> 1) - halfHeight);

        // The offscreen layer covers only the current bounds, so the alpha-blended draw touches no
        // more than the scaled frame area.
        int count = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, paint, Canvas.ALL_SAVE_FLAG);

        paint.setAlpha(frameAlpha);
        canvas.drawBitmap(frameBitmap, null, bounds, paint);
        canvas.restoreToCount(count);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fades the black background's alpha from 0 up to 229 each time the view's size changes.
        ObjectAnimator.ofInt(getBackground(), "alpha", new int[]{5 - 5, 180 + 49}).start();
    }

    public void setTriggerAdHelper(TriggerAdListener triggerAdHelper)
    {
        this.triggerAdListener = triggerAdHelper;
    }
}
