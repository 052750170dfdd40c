/*
 * Shows a horizontal bubble that pairs a two-frame crying animation with a message, mirrored by a
 * left/right flag. initViews creates the image and text views once, then calls rebuildViews.
 * rebuildViews orders the two views for the current side and starts asynchronous loads for the
 * talk background and for both animation frames. The frames land in the shared frames array, and
 * once both slots are filled buildFrameAnimation installs a looping AnimationDrawable that
 * playFrames and stopFrames control. setAssLocation reruns the rebuild only when the side actually
 * changes. setMemoryOccupiedText writes a localized tip with the percentage coloured red.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImageLoader2.ResultCallback;
import com.jallaren.rocket.resource.ImagesResourceEnum;

import app.ui.util.DpUtil;
import app.ui.util.DrawableUtils;
import app.ui.util.LocalizedStrings;

public class AssCryLayout extends LinearLayout {

    private ImageView cryImage;
    private TextView messageText;
    /**
     * True puts the crying image before the text and uses the left-facing talk background; false
     * reverses both.
     */
    private boolean leftAligned = true;
    /**
     * Slot 0 holds the first frame and slot 1 the second. The two load callbacks fill them in
     * whichever order they finish.
     */
    BitmapDrawable[] frames = new BitmapDrawable[2];

    public AssCryLayout(Context context, boolean leftAligned) {
        super(context);
        this.leftAligned = leftAligned;
        initViews();
    }

    private void initViews() {
        final Context context = getContext();
        // 200dp converted to pixels for this screen; it is the widest the message text may grow.
        int messageWidth = DpUtil.dipToPx(context, 200.0F);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        cryImage = new ImageView(context);
        cryImage.setLayoutParams(DrawableUtils.createLayoutParams(false, false));

        messageText = new TextView(context);
        messageText.setMaxWidth(messageWidth);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setTextColor(Color.WHITE);
        messageText.setEllipsize(TruncateAt.END);
        messageText.setLayoutParams(DrawableUtils.createLayoutParams(false, false));

        rebuildViews();
    }

    private void rebuildViews() {
        // Clearing first lets rebuildViews run again on a side change without re-adding children
        // that already have a parent, which addView rejects with an exception.
        removeAllViews();

        Context context = getContext();

        // Each rebuild requests the frames for the current side, so a side change swaps the
        // animation images as well.
        loadFrames();

        if (leftAligned) {
            // The loaded bitmap is turned into a nine-patch so the speech background stretches to
            // fit the text instead of scaling the whole image.
            ImageLoader2.loadBitmapAsync(context, ImagesResourceEnum.TALK_LEFT, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap result) {
                    messageText.setBackgroundDrawable(DrawableUtils.createNinePatchDrawable(getResources(), result));
                }
            });
        } else {
            ImageLoader2.loadBitmapAsync(context, ImagesResourceEnum.TALK_RIGHT, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap result) {
                    messageText.setBackgroundDrawable(DrawableUtils.createNinePatchDrawable(getResources(), result));
                }
            });
        }

        // For leftAligned true the order is cryImage then messageText; for false it is messageText
        // then cryImage.
        addView(leftAligned ? cryImage : messageText);
        addView(leftAligned ? messageText : cryImage);
    }

    private void loadFrames() {
        Context context = getContext();

        // The animation is built once both frames have arrived.
        if (leftAligned) {
            // Each callback stores its frame and then checks the other slot. Only the callback
            // that finishes second sees both slots filled and builds the animation.
            ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_CRY_LEFT_OF_DESKTOP_01, new ResultCallback<BitmapDrawable>() {
                @Override
                public void onResult(BitmapDrawable result) {
                    frames[0] = result;
                    if (frames[1] != null) {
                        buildFrameAnimation();
                    }
                }
            });
            ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_CRY_LEFT_OF_DESKTOP_02, new ResultCallback<BitmapDrawable>() {
                @Override
                public void onResult(BitmapDrawable result) {
                    frames[1] = result;
                    if (frames[0] != null) {
                        buildFrameAnimation();
                    }
                }
            });
        } else {
            ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_CRY_RIGHT_OF_DESKTOP_01, new ResultCallback<BitmapDrawable>() {
                @Override
                public void onResult(BitmapDrawable result) {
                    frames[0] = result;
                    if (frames[1] != null) {
                        buildFrameAnimation();
                    }
                }
            });
            ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ASS_CRY_RIGHT_OF_DESKTOP_02, new ResultCallback<BitmapDrawable>() {
                @Override
                public void onResult(BitmapDrawable result) {
                    frames[1] = result;
                    if (frames[0] != null) {
                        buildFrameAnimation();
                    }
                }
            });
        }
    }

    private void buildFrameAnimation() {
        AnimationDrawable drawable = new AnimationDrawable();
        // Not one-shot, so the animation loops: 300 ms per frame gives a 600 ms cycle.
        drawable.setOneShot(false);
        drawable.addFrame(frames[0], 300);
        drawable.addFrame(frames[1], 300);

        // The animation is set as the background, not the image, which is why playFrames and
        // stopFrames read getBackground.
        cryImage.setBackgroundDrawable(drawable);
    }

    public void hideBubble() {
        // GONE also removes the views from layout, so the hidden bubble takes no space; showBubble
        // makes both visible again.
        cryImage.setVisibility(GONE);
        messageText.setVisibility(GONE);
    }

    public void showBubble() {
        cryImage.setVisibility(VISIBLE);
        messageText.setVisibility(VISIBLE);
    }

    public void playFrames() {
        // Before both frames have loaded the background is null and this does nothing; the
        // isRunning check keeps a running loop from being restarted.
        AnimationDrawable background = (AnimationDrawable) cryImage.getBackground();
        if (background != null && !background.isRunning()) {
            background.start();
        }
    }

    public void stopFrames() {
        AnimationDrawable background = (AnimationDrawable) cryImage.getBackground();
        if (background != null && background.isRunning()) {
            background.stop();
        }
    }

    public void setAssLocation(boolean leftAlign) {
        // Calling with the current side returns at once, so the views are not rebuilt and nothing
        // is loaded again.
        if (this.leftAligned != leftAlign) {
            this.leftAligned = leftAlign;
            rebuildViews();
        }
    }

    public void setMemoryOccupiedText(int occupiedMemory) {
        // For 45 this gives "45%", three characters, which the localized format string then
        // inserts into the tip.
        String memoryText = occupiedMemory + "%";
        String tipsText = String.format(LocalizedStrings.getInstance().getString("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY"), memoryText);
        Spannable sp = new SpannableStringBuilder(tipsText);
        // With "45%", characters 0 to 3 are red and the rest white. The red part covers the
        // percentage only when the format string puts its placeholder first.
        sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, memoryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xffffffff), memoryText.length(), tipsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setText(sp);        
    }
    
}
