/*
 * Shows four smoke image layers under the rocket. setActionStatus(SHOW) moves the window to the
 * bottom and starts a grow loop. On each frame that loop grows the base layer by 800 px up to the
 * height of the first background layer, and it reveals each layer once the controller's rocket y
 * climbs past a threshold. HIDE makes every layer invisible and clears its animations. The loop
 * runs only while the controller's smoke status is SHOW, which show() sets to HIDE. fadeOut fades
 * all four layers over one second. When the fade ends with removeGuideMode set, it rebuilds the
 * other overlays through AppHolder and clears the flag.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.ui.util.DpUtil;
import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.skin.layout.SmokeDeskIconLayout;
import app.AppHolder;

public class SmokeDeskIcon extends BaseDeskIcon {
    private ImageView injectSmokeBase;
    private ImageView injectSmokeLine;
    private ImageView backgroundSmoke1;
    private ImageView backgroundSmoke2;
    /**
     * A single instance, so runOnHandler replaces a pending grow frame instead of starting a
     * second loop.
     */
    private SmokeGrowRunnable growRunnable;

    public SmokeDeskIcon(Context context, WindowManager windowManager, View view, DeskIconController.DeskIconStateHolder controller) {
        super(context, windowManager, view, controller);
        this.backgroundSmoke1 = ((SmokeDeskIconLayout) view).getBackgroundSmoke1();
        this.backgroundSmoke2 = ((SmokeDeskIconLayout) view).getBackgroundSmoke2();
        this.injectSmokeLine = ((SmokeDeskIconLayout) view).getInjectSmokeLine();
        this.injectSmokeBase = ((SmokeDeskIconLayout) view).getInjectSmokeBase();
        // CENTER draws at intrinsic size without scaling. MATRIX draws the base from its top-left
        // using the image matrix, so changing its height in the grow loop reveals more of the
        // image rather than stretching it.
        this.injectSmokeLine.setScaleType(ImageView.ScaleType.CENTER);
        this.injectSmokeBase.setScaleType(ImageView.ScaleType.MATRIX);
        this.backgroundSmoke1.setScaleType(ImageView.ScaleType.CENTER);
        this.backgroundSmoke2.setScaleType(ImageView.ScaleType.CENTER);
        this.growRunnable = new SmokeGrowRunnable();
    }

    private void hideSmoke(ActionStatusEnum status) {
        // Only HIDE acts here; for SHOW the grow loop decides when each layer becomes visible.
        switch (status) {
            case HIDE:
                this.backgroundSmoke1.setVisibility(View.INVISIBLE);
                this.backgroundSmoke2.setVisibility(View.INVISIBLE);
                this.injectSmokeBase.setVisibility(View.INVISIBLE);
                this.injectSmokeLine.setVisibility(View.INVISIBLE);
                this.backgroundSmoke1.clearAnimation();
                this.backgroundSmoke2.clearAnimation();
                this.injectSmokeBase.clearAnimation();
                this.injectSmokeLine.clearAnimation();
                break;
            case SHOW:
            default:
                break;
        }
    }

    private void startGrow() {
        // Resetting to 0 before posting makes every SHOW regrow the base from nothing.
        this.growRunnable.resetGrow();
        runOnHandler(this.growRunnable);
    }

    private void positionAboveSmoke() {
        // Places the window so the first background layer sits just above the bottom edge. For
        // example, 2340 - 600 - 3 = 1737. Before layout, getHeight returns 0, so y would be just
        // above screenHeight.
        setY(this.screenHeight - this.backgroundSmoke1.getHeight() - DpUtil.dpToPx(this.context));
    }

    @Override
    public void show() {
        super.show();
        // The views and the controller's smoke status are both set to HIDE, so the grow loop stays
        // stopped.
        ActionStatusEnum status = ActionStatusEnum.HIDE;
        setActionStatus(status);
        this.controller.setSmokeStatus(status);
    }

    /**
     * fade out animation
     */
    public void fadeOut() {
        // When the controller does not report SHOW, nothing is faded and no listener is attached.
        if (this.controller.getSmokeStatus() == ActionStatusEnum.SHOW) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F); 
            /*
             * @param p1 from... start alpha value
             * @param p2 to... end alpha value
             */
            alphaAnimation.setDuration(1000L);
            alphaAnimation.setRepeatCount(0);
            // Keeps alpha at 0 after the fade, so the layers stay transparent even though they
            // remain VISIBLE; a later HIDE clears the animation.
            alphaAnimation.setFillAfter(true); 
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Without an AppHolder instance there are no overlays to rebuild.
                    if (AppHolder.instance == null) return;
                    // Only when removeGuideMode: rebuilds the whole set of overlays, then clears
                    // the flag so later fades skip this block.
                    if (DeskIconController.removeGuideMode) {
                        // The controller's status is set first because each icon reads it back
                        // from the controller.
                        controller.setArrowStatus(ArrowDeskIcon.ActionStatusEnum.SHOW);
                        ArrowDeskIcon arrow = AppHolder.instance.getArrowDeskIcon();
                        arrow.setStatus(controller.getArrowStatus());

                        // Overlays are re-added in this order after the reset. Windows of the same
                        // type added later normally draw above earlier ones.
                        AppHolder.instance.reset();
                        AppHolder.instance.getSmokeDeskIcon().show();
                        AppHolder.instance.getRocketDeskIcon().show();
                        AppHolder.instance.getLaunchBaseDeskIcon().show();

                        AssDeskIcon  assDeskIcon  = AppHolder.instance.getAssDeskIcon();
                        // The arrow points at the top corner on the same side as the ass icon.
                        if (assDeskIcon.isOnRightSide()) {
                            arrow.showRightTopArrow();
                        }  else {
                            arrow.showLeftTopArrow();
                        }
                        arrow.resetWindowParams();
                        arrow.show();
                        AppHolder.instance.getDustbinDeskIcon().show();
                        controller.setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.SHOW);
                        AppHolder.instance.getDustbinDeskIcon().setActionStatus(controller.getDustbinStatus());
                        AppHolder.instance.getAssDeskIcon().show();
                        controller.setAssStatus(AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE);
                        AppHolder.instance.getAssDeskIcon().setStatus(controller.getAssStatus());
                        AppHolder.instance.getAssDeskIcon().refresh();
                        DeskIconController.removeGuideMode = false;
                        // The cleared flag is persisted through SettingsPrefs as well as in
                        // memory.
                        SettingsPrefs.setRemoveGuideMode(context, false);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.injectSmokeBase.startAnimation(alphaAnimation);
            this.injectSmokeLine.startAnimation(alphaAnimation);
            this.backgroundSmoke1.startAnimation(alphaAnimation);
            this.backgroundSmoke2.startAnimation(alphaAnimation);
        }
    }

    public void setActionStatus(ActionStatusEnum status) {
        switch (status) {
            case SHOW:
                // SHOW moves the window first and then starts the grow loop; the trailing refresh
                // applies the new y.
                positionAboveSmoke();
                startGrow();
                break;
            case HIDE:
            default:
                break;
        }
        hideSmoke(status);
        refresh();
    }

    enum ActionStatusEnum {
        HIDE, SHOW;
    }

    private class SmokeGrowRunnable implements Runnable {
        /**
         * This is the base layer's own LayoutParams object, captured once and reused: it is
         * changed and set back on the view each frame.
         */
        private ViewGroup.LayoutParams layoutParams;
        private int height;

        public SmokeGrowRunnable() {
            this.layoutParams = injectSmokeBase.getLayoutParams();
        }

        public void resetGrow() {
            this.height = 0;
        }

        public void run() {
            if (controller.getSmokeStatus() == ActionStatusEnum.SHOW) {
                // Grows 800 px per frame and clamps any overshoot on the next frame. With a layer
                // height of 1000, the height goes 0, 800, 1600, then 1000, after which it stays
                // unchanged.
                if (this.height < backgroundSmoke1.getHeight()) {
                    this.height += 800;
                    this.layoutParams.height = this.height;
                    injectSmokeBase.setLayoutParams(this.layoutParams);
                } else if (this.height > backgroundSmoke1.getHeight()) {
                    this.height = backgroundSmoke1.getHeight();
                    this.layoutParams.height = this.height;
                    injectSmokeBase.setLayoutParams(this.layoutParams);
                }
                // Reveal thresholds are checked against the rocket's y. With screenHeight 2340 and
                // a 600 px layer, the base appears below 2340, the line below 1730, the second
                // background below 1170 and the first background below 780.
                if ((injectSmokeBase.getVisibility() == View.INVISIBLE) && (controller.getRocketY() < SmokeDeskIcon.this.screenHeight)) {
                    injectSmokeBase.setVisibility(View.VISIBLE);
                }
                if ((injectSmokeLine.getVisibility() == View.INVISIBLE) && (controller.getRocketY() < SmokeDeskIcon.this.screenHeight - backgroundSmoke1.getHeight() - 10)) {
                    injectSmokeLine.setVisibility(View.VISIBLE);
                }
                if ((backgroundSmoke1.getVisibility() == View.INVISIBLE) && (controller.getRocketY() < SmokeDeskIcon.this.screenHeight / 3)) {
                    backgroundSmoke1.setVisibility(View.VISIBLE);
                }
                if ((backgroundSmoke2.getVisibility() == View.INVISIBLE) && (controller.getRocketY() < SmokeDeskIcon.this.screenHeight / 2)) {
                    backgroundSmoke2.setVisibility(View.VISIBLE);
                }
                // Reposts every frame while SHOW, even when fully grown, so the reveal checks keep
                // tracking the rocket.
                handler.post(this);
            }
        }
    }
}
