/*
 * Drives the draggable floating figure through the states in ActionStatusEnum, whose current value
 * is held by the shared controller. setStatus performs the movement tied to a state, then swaps
 * the visible images and refreshes: attaching states park the figure at its saved edge,
 * UNDER_PRESSING starts a vibration thread, and RUNNING_BACK saves the edge and starts an
 * animation loop on the handler. Both loops poll the controller's status each round and stop once
 * it changes, and stopMoving also drops the pending animation frame and cancels vibration.
 * Positions are stored in SettingsPrefs with x kept at 0 or screenWidth to mark the left or right
 * edge.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.util.DpUtil;
import app.ui.util.MemoryMonitor;
import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.skin.layout.AssCryLayout;
import com.jallaren.rocket.skin.layout.AssDeskIconLayout;

public class AssDeskIcon extends BaseDeskIcon implements View.OnTouchListener
{
    enum ActionStatusEnum
    {
        ATTACHING_EDGE,
        ATTACHING_EDGE_WITH_CRYING,
        UNDER_PRESSING,
        RUNNING_BACK,
        IN_ROCKET,
        HIDE
    }

    private AssCryLayout leftCryLayout;
    private AssCryLayout rightCryLayout;
    private ImageView underPressingImg;
    private ImageView runLeftImg;
    private ImageView runRightImg;
    private ImageView attachLeftImg;
    private ImageView attachRightImg;
    private Vibrator vibrator = null;
    private RunBackRunnable runBackTask;
    private VibrateRunnable vibrateTask;

    /**
     * One instance reposts itself on the handler once per frame; restartRunBack is the only place
     * that starts it.
     */
    private class RunBackRunnable implements Runnable
    {
        /**
         * Scaled by screen density so the run covers a similar physical distance on different
         * screens.
         */
        private float speed = density * 0.08f;
        private boolean resetPending = false;
        private int step = 0;
        private int targetDistance = 0;


        public void requestReset()
        {
            resetPending = true;
        }


        @Override public void run()
        {
            // The loop ends here as soon as the controller reports any status other than
            // RUNNING_BACK.
            if (controller.getAssStatus() != ActionStatusEnum.RUNNING_BACK) {
                return;
            }
            // The first frame after a restart reloads the target edge and starts the step count
            // from zero; later frames just advance it.
            if (resetPending) {
                resetPending = false;
                step = 0;
                targetDistance = SettingsPrefs.getIconX(context);
            } else {
                step++;
            }
            // Accelerating move towards the saved edge
            final int distance = (int)(speed * (step * step));
            if (getX() != targetDistance) {
                // Running left is clamped at 0; the next frame then finds x equal to the target
                // and hands over to the controller.
                if (targetDistance == 0) {
                    shiftX(-distance);
                    if (getX() <= 0) {
                        setX(0);
                    }
                    // (step / 4) % 2 switches the drawable level every four frames: steps 0-3 give
                    // 0, steps 4-7 give 1.
                    setImageLevel(runLeftImg, (step / 4) % 2);
                } else if (targetDistance == screenWidth) {
                    shiftX(distance);
                    // The right edge counts as reached once the left side is within one image
                    // width of it; x is then snapped to screenWidth and the views switch to
                    // ATTACHING_EDGE, while the controller's status is left as it is here.
                    if (getX() >= screenWidth - runRightImg.getWidth()) {
                        setX(screenWidth);
                        setStatus(ActionStatusEnum.ATTACHING_EDGE);
                    }
                    setImageLevel(runRightImg, (step / 4) % 2);
                } else {
                    // A saved x that is neither edge is handed to attachToEdge, which rewrites it
                    // to 0.
                    attachToEdge();
                }
            } else {
                // Reaching the target passes control back to the controller to restore the saved
                // state.
                controller.restoreFromPreferences(context);
            }

            refresh();
            // Reposts unconditionally, so the status check above and stopMoving are the only ways
            // the loop stops.
            handler.post(this);
        }
    }

    /**
     * Runs on its own thread per startVibrating and pulses the vibrator while the figure is
     * pressed.
     */
    private class VibrateRunnable implements Runnable
    {
        @Override public void run()
        {
            // The lock is the single shared runnable, so a second thread started while one is
            // looping waits until the first leaves its loop.
            synchronized (this) {
                while (controller.getAssStatus() == ActionStatusEnum.UNDER_PRESSING) {
                    // Vibrate more often the closer the touch is to the rocket
                    double distance = getDistanceFromTouch();
                    double screenDiagonal = Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
                    // The pause scales with touch distance over the screen diagonal: on 1080 x
                    // 1920 the diagonal is about 2203, so 1100 px gives 499 ms, while 300 px gives
                    // 136 ms, raised to the 200 ms floor.
                    int millis = (int)(distance / screenDiagonal * 1000d);
                    millis = millis < 200 ? 200 : millis;
                    try {
                        vibrator.vibrate(20);
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        // Nothing to do
                    }
                }
            }
        }
    }


    public AssDeskIcon(Context context, WindowManager windowManager, View layoutView, DeskIconController.DeskIconStateHolder iconStateHolder)
    {
        super(context, windowManager, layoutView, iconStateHolder);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        runBackTask = new RunBackRunnable();
        vibrateTask = new VibrateRunnable();

        view.setOnTouchListener(this);

        underPressingImg = ((AssDeskIconLayout)view).getImgUnderPressing();

        runLeftImg = ((AssDeskIconLayout)view).getImgRunLeft();
        runRightImg = ((AssDeskIconLayout)view).getImgRunRight();

        attachLeftImg = ((AssDeskIconLayout)view).getImgAttachingLeft();
        attachRightImg = ((AssDeskIconLayout)view).getImgAttachingRight();

        leftCryLayout = ((AssDeskIconLayout)view).getAssLeftCryLayout();
        rightCryLayout = ((AssDeskIconLayout)view).getAssRightCryLayout();

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Measures from the latest raw touch point to a target at the horizontal centre, one and a
     * half pressed-image heights above the bottom; with height 100 on 1080 x 1920 the target is
     * (540, 1770).
     */
    private float getDistanceFromTouch()
    {
        float x = controller.getTouchEvent().getRawX();
        float y = controller.getTouchEvent().getRawY();

        int targetX = screenWidth / 2;
        float targetY = screenHeight - underPressingImg.getHeight() * 1.5f;

        float dx = x - targetX;
        float dy = y - targetY;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Without a vibrator no thread is started, so pressing produces no vibration.
     */
    private void startVibrating()
    {
        if (vibrator != null) {
            new Thread(vibrateTask).start();
        }
    }


    /**
     * Drops a pending run-back frame and stops the vibration; both loops also end by themselves
     * once the status leaves RUNNING_BACK or UNDER_PRESSING.
     */
    void stopMoving()
    {
        handler.removeCallbacks(runBackTask);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    /**
     * Every case sets every image view and both bubbles, so one state never leaves another state's
     * image showing; a new case should do the same.
     */
    private void applyStatusViews(ActionStatusEnum status)
    {
        switch (status) {
            case ATTACHING_EDGE:
                leftCryLayout.hideBubble();
                rightCryLayout.hideBubble();
                if (isOnRightSide()) {
                    attachLeftImg.setVisibility(View.INVISIBLE);
                    attachRightImg.setVisibility(View.VISIBLE);
                } else {
                    attachLeftImg.setVisibility(View.VISIBLE);
                    attachRightImg.setVisibility(View.INVISIBLE);
                }
                underPressingImg.setVisibility(View.INVISIBLE);
                runLeftImg.setVisibility(View.INVISIBLE);
                runRightImg.setVisibility(View.INVISIBLE);
                break;
            case ATTACHING_EDGE_WITH_CRYING:
                attachLeftImg.setVisibility(View.INVISIBLE);
                attachRightImg.setVisibility(View.INVISIBLE);

                // The crying bubble and its frames play only on the side the figure is on, and the
                // other side's animation is stopped.
                if (isOnRightSide()) {
                    leftCryLayout.hideBubble();
                    leftCryLayout.stopFrames();
                    rightCryLayout.showBubble();
                    rightCryLayout.playFrames();
                } else {
                    leftCryLayout.showBubble();
                    leftCryLayout.playFrames();
                    rightCryLayout.hideBubble();
                    rightCryLayout.stopFrames();
                }
                underPressingImg.setVisibility(View.INVISIBLE);
                runLeftImg.setVisibility(View.INVISIBLE);
                runRightImg.setVisibility(View.INVISIBLE);
                break;
            case UNDER_PRESSING:
                leftCryLayout.hideBubble();
                rightCryLayout.hideBubble();
                underPressingImg.setVisibility(View.VISIBLE);
                attachLeftImg.setVisibility(View.INVISIBLE);
                attachRightImg.setVisibility(View.INVISIBLE);
                runLeftImg.setVisibility(View.INVISIBLE);
                runRightImg.setVisibility(View.INVISIBLE);
                break;
            case RUNNING_BACK:
                leftCryLayout.hideBubble();
                rightCryLayout.hideBubble();
                if (isOnRightSide()) {
                    runLeftImg.setVisibility(View.INVISIBLE);
                    runRightImg.setVisibility(View.VISIBLE);
                } else {
                    runLeftImg.setVisibility(View.VISIBLE);
                    runRightImg.setVisibility(View.INVISIBLE);
                }
                attachLeftImg.setVisibility(View.INVISIBLE);
                attachRightImg.setVisibility(View.INVISIBLE);
                underPressingImg.setVisibility(View.INVISIBLE);
                break;
            // IN_ROCKET hides the same views as HIDE.
            case IN_ROCKET:
                leftCryLayout.hideBubble();
                rightCryLayout.hideBubble();
                underPressingImg.setVisibility(View.INVISIBLE);
                attachLeftImg.setVisibility(View.INVISIBLE);
                attachRightImg.setVisibility(View.INVISIBLE);
                runLeftImg.setVisibility(View.INVISIBLE);
                runRightImg.setVisibility(View.INVISIBLE);
                break;
            case HIDE:
                leftCryLayout.hideBubble();
                rightCryLayout.hideBubble();
                underPressingImg.setVisibility(View.INVISIBLE);
                attachLeftImg.setVisibility(View.INVISIBLE);
                attachRightImg.setVisibility(View.INVISIBLE);
                runLeftImg.setVisibility(View.INVISIBLE);
                runRightImg.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Skipped when the view or its drawable is missing, so a frame before the images load does
     * nothing.
     */
    private void setImageLevel(ImageView imageView, int level)
    {
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setLevel(level);
        }
    }


    /**
     * The reset flag is set before posting so the first new frame reloads the target, and removing
     * earlier posts keeps one pending frame at a time.
     */
    private void restartRunBack()
    {
        if (handler != null && runBackTask != null) {
            runBackTask.requestReset();
            handler.removeCallbacks(runBackTask);
            handler.post(runBackTask);
        }
    }


    /**
     * Saves the nearer edge by isOnRightSide rather than the exact x, while y is kept unchanged.
     */
    private void saveLastPosition()
    {
        if (isOnRightSide()) {
            SettingsPrefs.setIconX(context, screenWidth);
        } else {
            SettingsPrefs.setIconX(context, 0);
        }
        SettingsPrefs.setIconY(context, getY());
    }


    /**
     * Only changes position and views; callers such as show set the controller's status
     * separately.
     */
    public void setStatus(ActionStatusEnum actionStatus)
    {
        switch (actionStatus) {
            case IN_ROCKET:
                attachToEdge();
                break;
            case ATTACHING_EDGE:
                attachToEdge();
                break;
            case ATTACHING_EDGE_WITH_CRYING:
                attachToEdge();
                break;
            case RUNNING_BACK:
                // Must run before restartRunBack because the first animation frame reads this
                // saved x as its target.
                saveLastPosition();
                restartRunBack();
                break;
            case UNDER_PRESSING:
                startVibrating();
                break;
            default:
                break;
        }
        applyStatusViews(actionStatus);
        refresh();
    }


    boolean isOnRightSide()
    {
        // Uses half of screenWidth minus the view width divided by density: with width 1080, a 300
        // px view and density 3 the cutoff is 490.
        return getX() >= (screenWidth - view.getWidth() / density) / 2f;
    }


    @Override public void show()
    {
        super.show();
        // Crying needs at least an hour (3,600,000 ms) since the saved last cry time and memory
        // usage at or above the saved threshold; this method reads the time but does not update
        // it.
        long currentTime = System.currentTimeMillis();
        long lastCryTime = SettingsPrefs.getLastAssCryTime(context);
        UserModeEnum mode = UserModeEnum.getUserModeByName(SettingsPrefs.getUserMode(context));
        // Any mode other than ENABLE and LOW_MEMORY_SHOW leaves the status unchanged after the
        // window is shown.
        if (mode == UserModeEnum.ENABLE) {
            // In ENABLE, crying is skipped while user guide mode is on.
            if (!DeskIconController.userGuideMode && currentTime - lastCryTime >= 1 * 60 * 60 * 1000) {
                double memoryUsage = MemoryMonitor.getMemoryUsage(context);
                if (memoryUsage >= SettingsPrefs.getMemoryUsageWithCryManShow(context)) {
                    leftCryLayout.setMemoryOccupiedText((int)memoryUsage);
                    rightCryLayout.setMemoryOccupiedText((int)memoryUsage);
                    ActionStatusEnum status = ActionStatusEnum.ATTACHING_EDGE_WITH_CRYING;
                    setStatus(status);
                    controller.setAssStatus(status);
                    return;
                }
            }
            ActionStatusEnum status = ActionStatusEnum.ATTACHING_EDGE;
            setStatus(status);
            controller.setAssStatus(status);
        } else if (mode == UserModeEnum.LOW_MEMORY_SHOW) {
            // In user guide mode, LOW_MEMORY_SHOW clears both guide modes.
            if (DeskIconController.userGuideMode) {
                DeskIconController.userGuideMode = false;
                DeskIconController.removeGuideMode = false;
                SettingsPrefs.setUserGuideMode(context, false);
                SettingsPrefs.setRemoveGuideMode(context, false);
            }
            if (currentTime - lastCryTime >= 1 * 60 * 60 * 1000) {
                double memoryUsage = MemoryMonitor.getMemoryUsage(context);
                if (memoryUsage >= SettingsPrefs.getMemoryUsageWithCryManShow(context)) {
                    leftCryLayout.setMemoryOccupiedText((int)memoryUsage);
                    rightCryLayout.setMemoryOccupiedText((int)memoryUsage);
                    ActionStatusEnum status = ActionStatusEnum.ATTACHING_EDGE_WITH_CRYING;
                    setStatus(status);
                    controller.setAssStatus(status);
                    return;
                }
            }
            // In LOW_MEMORY_SHOW the figure is hidden unless the crying condition holds.
            ActionStatusEnum status = ActionStatusEnum.HIDE;
            setStatus(status);
            controller.setAssStatus(status);
        }
    }


    @Override public boolean onTouch(View view, MotionEvent event)
    {
        // Touches in RUNNING_BACK or HIDE are ignored but still consumed by returning true.
        if (controller.getAssStatus() != ActionStatusEnum.RUNNING_BACK
            && controller.getAssStatus() != ActionStatusEnum.HIDE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DpUtil.recordTouch(view, context);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (controller.getAssStatus() == ActionStatusEnum.UNDER_PRESSING
                        || controller.getAssStatus() == ActionStatusEnum.IN_ROCKET) {
                        // While dragged, the figure's right edge follows the finger and its top
                        // sits 1.8 view heights above it: a 100 px tall view with the finger at y
                        // 900 is placed at y 720.
                        setX((int)(event.getRawX() - view.getWidth()));
                        setY((int)(event.getRawY() - view.getHeight() * 1.8));
                        refresh();
                    }
                    break;
                default:
                    break;
            }
            // The controller receives every accepted event, including down and up, after the local
            // position update.
            controller.handleTouch(event);
        }
        return true;
    }


    /**
     * Forces x onto an edge and clamps y: the right edge allows y down to 0, the left edge raises
     * y to at least a fifth of the screen height, and both cap y at screenHeight. With no saved
     * position it uses the left edge at a quarter height, e.g. y 480 on a 1920 px screen.
     */
    public void attachToEdge()
    {
        int x = SettingsPrefs.getIconX(context);
        int y = SettingsPrefs.getIconY(context);
        // -1/-1 means no position has been saved yet
        if (x == -1 && y == -1) {
            x = 0;
            y = screenHeight / 4;
        } else {
            // A saved x that is neither edge is replaced by 0 in the preferences as well as here.
            if (!(x == 0 || x == screenWidth)) {
                SettingsPrefs.setIconX(context, 0);
                x = 0;
            }
            if (y < 0 && x == screenWidth) {
                y = 0;
            } else if (y > screenHeight) {
                y = screenHeight;
            } else if (y < screenHeight / 5 && x == 0) {
                y = screenHeight / 5;
            }
        }
        setX(x);
        setY(y);
    }
}
