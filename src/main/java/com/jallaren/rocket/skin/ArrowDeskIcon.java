/*
 * Drives a full-screen, dimmed overlay that shows one of four direction arrows while an icon is
 * being dragged. The constructor sets the dimmed window parameters, fetches the four arrows from
 * the layout, places the two top arrows by screen fractions and loads a rotated image for the
 * left-top one in the background. The first touch anywhere on the overlay turns the window into a
 * non-touchable pass-through layer, hides the dustbin through the shared controller, reports the
 * new dustbin status to AppHolder's status bridge and asks the controller to run the figure back.
 * resetWindowParams restores the dimmed, touchable setup for the next use.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.AppHolder;
import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.resource.ImagesResourceEnum;
import com.jallaren.rocket.skin.layout.ArrowDeskIconLayout;

public class ArrowDeskIcon extends BaseDeskIcon implements View.OnTouchListener
{
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView leftTopArrow;
    private ImageView rightTopArrow;

    enum DirectionStatusEnum
    {
        RIGHT,
        LEFT
    }

    enum ActionStatusEnum
    {
        HIDE,
        SHOW
    }

    public ArrowDeskIcon(Context context, WindowManager windowManager, View layoutView, DeskIconController.DeskIconStateHolder iconStateHolder)
    {
        super(context, windowManager, layoutView, iconStateHolder);

        // MATCH_PARENT in both directions plus FLAG_DIM_BEHIND at 0.7 darkens the whole screen,
        // and because the window covers everything it receives every touch itself.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;

        view.setOnTouchListener(this);

        leftArrow = ((ArrowDeskIconLayout)view).getLeftArrow();
        rightArrow = ((ArrowDeskIconLayout)view).getRightArrow();
        leftTopArrow = ((ArrowDeskIconLayout)view).getLeftTopArrow();
        rightTopArrow = ((ArrowDeskIconLayout)view).getRightTopArrow();

        RelativeLayout.LayoutParams leftTopLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left-top arrow sits 12% down the screen, e.g. 230 px on a 1920 px high screen.
        leftTopLp.topMargin = (int)(screenHeight * 0.12);
        leftTopArrow.setLayoutParams(leftTopLp);
        // The left-top arrow image is shown slightly rotated
        ImageLoader2.loadBitmapDrawableAsync(context, ImagesResourceEnum.ARROW_LEFT_TOP, new ImageLoader2.ResultCallback<BitmapDrawable>()
        {
            @Override public void onResult(BitmapDrawable result)
            {
                Bitmap bm = result.getBitmap();
                Matrix matrix = new Matrix();
                matrix.setRotate(12);
                // Rotating by 12 degrees produces a new, larger bitmap that holds the tilted
                // image; filtering is on to smooth the edges.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                leftTopArrow.setImageBitmap(bm);
            }
        });

        RelativeLayout.LayoutParams rightTopLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // On a 1080 x 1920 screen this places the right-top arrow 288 px down and 129 px in.
        rightTopLp.topMargin = (int)(screenHeight * 0.15);
        rightTopLp.leftMargin = (int)(screenWidth * 0.12);
        rightTopArrow.setLayoutParams(rightTopLp);
    }


    /**
     * A null status throws at the switch; both real values map directly to show or hide.
     */
    public void setStatus(ActionStatusEnum actionStatus)
    {
        switch (actionStatus) {
            case HIDE:
                hide();
                break;
            case SHOW:
                show();
                break;
            default:
                break;
        }
    }


    @Override public void show()
    {
        // Any exception from showing the window is discarded so a repeated or failed show does not
        // reach the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }


    @Override public void hide()
    {
        try {
            // As with show, an exception from removing the window is discarded.
            super.hide();
        } catch (Exception e) {
        }
    }


    @Override public boolean onTouch(View view, MotionEvent event)
    {
        // The overlay is made pass-through before the dustbin and run-back calls, so the screen is
        // released even if one of them changes state further.
        applyPassThroughFlags();
        controller.setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.HIDE);
        AppHolder.instance.getStatusBridge().onStatusChanged(controller.getDustbinStatus());
        controller.runBack();
        // Returning true consumes the event; the first touch ends the overlay's role.
        return true;
    }


    void hideArrows()
    {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        leftTopArrow.setVisibility(View.INVISIBLE);
        rightTopArrow.setVisibility(View.INVISIBLE);
    }


    void applyPassThroughFlags()
    {
        ((ArrowDeskIconLayout)view).clearBackground();
        // Assigning rather than OR-ing drops FLAG_DIM_BEHIND, so the dimming stops and touches
        // fall through to the windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        hideArrows();
        // Called last so it sees the final flag and arrow visibility changes.
        refresh();
    }


    /**
     * Repeats the constructor's window settings exactly; a change to one should be made to the
     * other.
     */
    void resetWindowParams()
    {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        refresh();
    }


    /**
     * Each show method leaves exactly one of the four arrows visible.
     */
    void showLeftArrow()
    {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        leftTopArrow.setVisibility(View.INVISIBLE);
        rightTopArrow.setVisibility(View.INVISIBLE);
    }


    void showLeftTopArrow()
    {
        rightArrow.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        rightTopArrow.setVisibility(View.INVISIBLE);
        leftTopArrow.setVisibility(View.VISIBLE);
    }


    void showRightArrow()
    {
        leftArrow.setVisibility(View.INVISIBLE);
        leftTopArrow.setVisibility(View.INVISIBLE);
        rightTopArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }


    void showRightTopArrow()
    {
        rightArrow.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        rightTopArrow.setVisibility(View.VISIBLE);
        leftTopArrow.setVisibility(View.INVISIBLE);
    }
}
