/*
 * Animates a rocket image overlay. setActionStatus swaps the drawable and visibility, then starts
 * the loop that matches the status: blinking for EMPTY, blinking plus vibration for LOADED, the
 * launch climb for FLYING, and a reset to below the screen for HIDE. The rise and retract methods
 * first record an animationStatus, then post a runnable that moves y 20 px per frame toward a
 * target and reposts itself until it gets there. Each motion runnable stops as soon as
 * animationStatus names a different motion. The blink, fly and vibrate loops instead check the
 * controller's rocket status, so they end only when the controller changes that status.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.rocket.drawable.EmptyRocketDrawable;
import app.rocket.drawable.LoadedRocketDrawable;
import app.ui.util.DpUtil;
import com.jallaren.rocket.skin.layout.RocketDeskIconLayout;

public class RocketDeskIcon extends BaseDeskIcon {
    private final ImageView rocketImage;
    /**
     * Selects which motion runnable may keep moving. It stays null until a rise or retract method
     * runs, so before that every motion runnable does nothing.
     */
    private AnimationStatusEnum animationStatus;
    private final EmptyRocketDrawable emptyDrawable;
    private final FlyRunnable flyRunnable;
    private final LoadedRocketDrawable loadedDrawable;
    /**
     * A second LoadedRocketDrawable instance, so levels set on loadedDrawable while blinking do
     * not carry over to the flying image.
     */
    private final LoadedRocketDrawable flyingDrawable;
    private final Vibrator vibrator;
    /**
     * Each runnable is a single instance, so runOnHandler's removeCallbacks can find and drop its
     * pending frame.
     */
    private final BlinkRunnable blinkRunnable = new BlinkRunnable();
    private final RiseFromBaseRunnable riseFromBaseRunnable = new RiseFromBaseRunnable();
    private final RiseFromGroundRunnable riseFromGroundRunnable = new RiseFromGroundRunnable();
    private final RetractToBaseRunnable retractToBaseRunnable = new RetractToBaseRunnable();
    private final RetractToGroundRunnable retractToGroundRunnable = new RetractToGroundRunnable();
    private final VibrateRunnable vibrateRunnable = new VibrateRunnable();

    public RocketDeskIcon(Context context, WindowManager windowManager, View view, DeskIconController.DeskIconStateHolder controller) {
        super(context, windowManager, view, controller);
        this.rocketImage = ((RocketDeskIconLayout) view).getImgRocket();
        this.flyRunnable = new FlyRunnable();
        this.vibrator = ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE));
        this.loadedDrawable = new LoadedRocketDrawable(this.context);
        this.flyingDrawable = new LoadedRocketDrawable(this.context);
        this.emptyDrawable = new EmptyRocketDrawable(this.context);
    }

    void startVibrating() {
        if (this.vibrator != null) {
            // Starts a new thread on each call. VibrateRunnable.run is synchronized on the shared
            // instance, so a second thread waits until the first loop ends and only one loop
            // buzzes at a time.
            new Thread(vibrateRunnable).start();
        }
    }

    private void updateImage(ActionStatusEnum status) {
        switch (status) {
            case EMPTY:
                this.rocketImage.setImageDrawable(this.emptyDrawable);
                this.rocketImage.setVisibility(View.VISIBLE);
                break;
            case HIDE:
                this.rocketImage.setVisibility(View.INVISIBLE);
                break;
            case LOADED:
                this.rocketImage.setImageDrawable(this.loadedDrawable);
                this.rocketImage.setVisibility(View.VISIBLE);
                break;
            case FLYING:
                this.rocketImage.setImageDrawable(this.flyingDrawable);
                this.rocketImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void startFlying() {
        if (this.flyRunnable != null) {
            // Resets the acceleration and jumps to the launch point before the first frame is
            // posted.
            this.flyRunnable.prepareFly();
        }
        runOnHandler(this.flyRunnable);
    }

    private void startBlinking() {
        runOnHandler(this.blinkRunnable);
    }

    private void resetPosition() {
        // Setting y to screenHeight puts the top of the window at the bottom edge, just out of
        // view.
        setY(this.screenHeight);
        refresh();
    }

    @Override
    public void show() {
        super.show();
        // After the window is added, the rocket is parked below the screen and its image is made
        // invisible.
        resetPosition();
        setActionStatus(ActionStatusEnum.HIDE);
    }

    public void retractToBase() {
        // Setting this before posting makes any other motion runnable stop at its next frame.
        this.animationStatus = AnimationStatusEnum.RETRACT_BACK_TO_BASE;
        runOnHandler(this.retractToBaseRunnable);
    }

    public void retractToGround() {
        this.animationStatus = AnimationStatusEnum.RETRACT_BACK_TO_GROUND;
        runOnHandler(this.retractToGroundRunnable);
    }

    public void riseFromGround() {
        this.animationStatus = AnimationStatusEnum.RISE_UP_FROM_GROUND;
        // In user guide mode the icon is placed at the target at once, so the runnable finds
        // nothing left to climb.
        if (DeskIconController.userGuideMode) {
            setY(this.screenHeight - this.rocketImage.getHeight() - DpUtil.dpToPx(this.context) * 2);
        }
        runOnHandler(this.riseFromGroundRunnable);
    }

    public void riseFromBase() {
        this.animationStatus = AnimationStatusEnum.RISE_UP_FROM_BASE;
        runOnHandler(this.riseFromBaseRunnable);
    }

    public void setActionStatus(ActionStatusEnum status) {
        // The image is swapped first, so the blink loop changes the level of the newly shown
        // drawable.
        updateImage(status);
        switch (status) {
            case FLYING:
                startFlying();
                break;
            case EMPTY:
                startBlinking();
                break;
            case LOADED:
                startBlinking();
                startVibrating();
                break;
            case HIDE:
                resetPosition();
                break;
            default:
                break;
        }
    }

    enum ActionStatusEnum {
        EMPTY,
        LOADED,
        FLYING,
        HIDE;
    }

    enum AnimationStatusEnum {
        RISE_UP_FROM_BASE,
        RISE_UP_FROM_GROUND,
        RETRACT_BACK_TO_BASE,
        RETRACT_BACK_TO_GROUND;
    }

    private class BlinkRunnable implements Runnable {
        /**
         * Frame counter for blinking; the level is frame / 10 % 2, so it toggles every 10 frames.
         * Frames 1–9 give level 0, 10–19 give level 1 and 20–29 give level 0 again.
         */
        private int frame = 1;

        private BlinkRunnable() {}

        public void run() {
            // keep the counter from overflowing
            if (this.frame > Integer.MAX_VALUE / 2) {
                this.frame = 1;
            }
            if ((RocketDeskIcon.this.controller.getRocketStatus() == ActionStatusEnum.EMPTY) ||
                    (RocketDeskIcon.this.controller.getRocketStatus() == ActionStatusEnum.LOADED)) {
                rocketImage.getDrawable().setLevel(frame++ / 10 % 2);
                refresh();
                // Reposts straight away each frame until the controller's status is neither EMPTY
                // nor LOADED.
                handler.post(this);
            }
        }
    }

    private class FlyRunnable implements Runnable {
        /**
         * Grows by 7 each frame, so the climb speeds up linearly.
         */
        private int offset = 1;

        public FlyRunnable() {
        }

        public void prepareFly() {
            this.offset = 0;
            // Starts 1.8 image heights above the screen bottom, which is the same point where
            // RiseFromBaseRunnable stops. With screenHeight 2340 and an image height of 200, y is
            // 2340 - 360 = 1980.
            RocketDeskIcon.this.setY((int) (RocketDeskIcon.this.screenHeight - RocketDeskIcon.this.rocketImage.getHeight() * 1.8D));
        }

        public void run() {
            if (RocketDeskIcon.this.controller.getRocketStatus() == ActionStatusEnum.FLYING) {
                this.offset += 7;
                // Speed scales with refresh rate. At 60 Hz, the first frame has offset 7 and moves
                // 0.003*7*60 = 1.26, which truncates to 1 px. By the tenth frame the offset is 70
                // and the step is 12 px.
                int speed = (int) (0.003F * this.offset * RocketDeskIcon.this.windowManager.getDefaultDisplay().getRefreshRate());
                RocketDeskIcon.this.shiftY(-speed);
                // Fires once the top is more than two image heights above the screen, for example
                // y < -400 for a 200 px image. The loop itself continues while the controller
                // still reports FLYING.
                if (RocketDeskIcon.this.getY() < -RocketDeskIcon.this.rocketImage.getHeight() * 2) {
                    RocketDeskIcon.this.controller.restoreState();
                }
                RocketDeskIcon.this.refresh();
                RocketDeskIcon.this.handler.post(this);
            }
        }
    }

    private class RetractToBaseRunnable implements Runnable {
        private RetractToBaseRunnable() {
        }

        public void run() {
            if (RocketDeskIcon.this.animationStatus == AnimationStatusEnum.RETRACT_BACK_TO_BASE) {
                // The resting spot on the base. For example, 2340 - 200 - 2*3 = 2134 if dpToPx
                // returns 3.
                int targetY = RocketDeskIcon.this.screenHeight - RocketDeskIcon.this.rocketImage.getHeight() - DpUtil.dpToPx(RocketDeskIcon.this.context) * 2;
                RocketDeskIcon.this.shiftY(20);
                // Moves down 20 px per frame and clamps any overshoot. Starting at y 2100 with
                // target 2134, the first step gives 2120 and reposts; the next gives 2140, which
                // is clamped to 2134 and switches to EMPTY, and that starts blinking.
                if (RocketDeskIcon.this.getY() < targetY) {
                    RocketDeskIcon.this.handler.post(this);
                } else {
                    RocketDeskIcon.this.setY(targetY);
                    RocketDeskIcon.this.setActionStatus(ActionStatusEnum.EMPTY);
                }
                RocketDeskIcon.this.refresh();
            }
        }
    }

    private class RetractToGroundRunnable implements Runnable {
        private RetractToGroundRunnable() {
        }

        public void run() {
            if (RocketDeskIcon.this.animationStatus == AnimationStatusEnum.RETRACT_BACK_TO_GROUND) {
                int targetY = RocketDeskIcon.this.screenHeight;
                if (DeskIconController.userGuideMode) {
                    // The descent is slower in user guide mode: 4 px per frame instead of 20.
                    shiftY(4);
                } else {
                    shiftY(20);
                }
                if (RocketDeskIcon.this.getY() < targetY) {
                    handler.post(this);
                } else {
                    setY(targetY);
                    // HIDE makes the image invisible and parks it at screenHeight; the controller
                    // then resets the smoke.
                    setActionStatus(ActionStatusEnum.HIDE);
                    controller.resetSmoke();
                }
                RocketDeskIcon.this.refresh();
            }
        }
    }

    private class RiseFromGroundRunnable implements Runnable {
        private RiseFromGroundRunnable() {
        }

        public void run() {
            if (RocketDeskIcon.this.animationStatus == AnimationStatusEnum.RISE_UP_FROM_GROUND) {
                int targetY = RocketDeskIcon.this.screenHeight - RocketDeskIcon.this.rocketImage.getHeight() - DpUtil.dpToPx(RocketDeskIcon.this.context) * 2;
                // Moves only while the icon is below the target. If user guide mode already placed
                // it there, the runnable does nothing and does not repost.
                if (RocketDeskIcon.this.getY() > targetY) {
                    RocketDeskIcon.this.shiftY(-20);
                    refresh();
                    if (getY() > targetY) {
                        handler.post(this);
                    } else {
                        // Clamps the staged y; the clamped value reaches the window on the next
                        // refresh.
                        setY(targetY);
                    }
                }
            }
        }
    }

    private class RiseFromBaseRunnable implements Runnable {
        private RiseFromBaseRunnable() {
        }

        public void run() {
            if (RocketDeskIcon.this.animationStatus == AnimationStatusEnum.RISE_UP_FROM_BASE) {
                // This is the same point prepareFly jumps to, so a launch starts from where this
                // rise leaves the rocket.
                int targetY = (int) (RocketDeskIcon.this.screenHeight - RocketDeskIcon.this.rocketImage.getHeight() * 1.8D);
                if (RocketDeskIcon.this.getY() > targetY) {
                    shiftY(-20);
                    refresh();
                    if (RocketDeskIcon.this.getY() > targetY) {
                        handler.post(this);
                    } else {
                        setY(targetY);
                    }
                }
            }
        }
    }

    private class VibrateRunnable implements Runnable {
        private VibrateRunnable() {
        }

        public synchronized void run() {
            // Buzzes for 10 ms every 50 ms while the controller reports LOADED. Interruptions are
            // ignored, so only a status change ends the loop.
            while (controller.getRocketStatus() == ActionStatusEnum.LOADED) {
                try {
                    RocketDeskIcon.this.vibrator.vibrate(10L);
                    Thread.sleep(50L);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
