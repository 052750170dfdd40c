/*
 * Draws the launch pad at the bottom of the screen and animates it with Runnables posted to the
 * base class handler. riseUp and retractBack set animationStatus and start a per-frame Runnable.
 * That Runnable moves the view in y until it reaches its target or the status changes, so starting
 * one movement stops the other. setActionStatus picks which of the pad, its light and its light
 * animation are visible. It can also start the shining loop, which runs for as long as
 * controller.getLaunchBaseStatus() reports SHINING.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.util.DpUtil;

import com.jallaren.rocket.skin.layout.LaunchBaseDeskIconLayout;

public class LaunchBaseDeskIcon extends BaseDeskIcon{
    /**
     * Each movement Runnable checks this value on every frame and stops as soon as it no longer
     * matches its own value.
     */
    enum AnimationStatusEnum{
        RISING_UP,
        RETRACT_BACK,
    }
    enum ActionStatusEnum{
        HIDE,
        SHINING,
        NO_SHINING,
    }
    private ImageView launchBase ;
    private ImageView launchBaseLight ;
    private ImageView launchBaseLightsAnimation ;
    private AnimationStatusEnum animationStatus;
    public LaunchBaseDeskIcon(Context context, WindowManager windowManager, View view,DeskIconController.DeskIconStateHolder controller) {
        super(context, windowManager, view,controller);
        this.launchBase = ((LaunchBaseDeskIconLayout)this.view).getLaunchBase();
        this.launchBaseLight = ((LaunchBaseDeskIconLayout)this.view).getLaunchBaseLight();
        this.launchBaseLightsAnimation = ((LaunchBaseDeskIconLayout)this.view).getLaunchBaseLightsAnimation();
    }

    /**
     * INVISIBLE keeps the views laid out, so launchBase.getHeight() stays valid for RiseAnimation
     * while the pad is hidden.
     */
    private void updateVisibility(ActionStatusEnum actionStatus){
        switch (actionStatus){
            case HIDE:
                launchBase.setVisibility(View.INVISIBLE);
                launchBaseLight.setVisibility(View.INVISIBLE);
                launchBaseLightsAnimation.setVisibility(View.INVISIBLE);
                break;
            case SHINING:
                launchBase.setVisibility(View.VISIBLE);
                launchBaseLight.setVisibility(View.VISIBLE);
                launchBaseLightsAnimation.setVisibility(View.VISIBLE);
                break;
            case NO_SHINING:
                launchBase.setVisibility(View.VISIBLE);
                launchBaseLight.setVisibility(View.INVISIBLE);
                launchBaseLightsAnimation.setVisibility(View.INVISIBLE);
                break;
        }
    }
    private void startShining(){
        runOnHandler(shiningAnimation);
    }
    /**
     * Moves the view to screenHeight minus the status bar height. RiseAnimation starts from this y
     * and RetractAnimation stops at it.
     */
    private void resetPosition(){
        setY(screenHeight-DpUtil.getStatusBarHeight(context));
        refresh();
    }

    @Override
    public void show() {
        super.show();
        resetPosition();
        setActionStatus(ActionStatusEnum.HIDE);
    }

    /**
     * Each Runnable is created once and reused, so ShiningAnimation.frame carries over from one
     * shining run to the next.
     */
    private ShiningAnimation shiningAnimation = new ShiningAnimation();
    private RiseAnimation riseAnimation = new RiseAnimation();
    private RetractAnimation retractAnimation = new RetractAnimation();

    public void retractBack(){
        animationStatus = AnimationStatusEnum.RETRACT_BACK;
        runOnHandler(retractAnimation);
    }

    public void riseUp(){
        animationStatus = AnimationStatusEnum.RISING_UP;
        // In user guide mode the pad jumps straight to its target. RiseAnimation then sees
        // getY() <= targetY and finishes after one frame.
        if(DeskIconController.userGuideMode)setY(screenHeight - DpUtil.getStatusBarHeight(context) - launchBase.getHeight());
        runOnHandler(riseAnimation);
    }

    private class ShiningAnimation implements Runnable{
        private int frame;
        @Override
        public void run() {
            // This is the loop's only exit: it ends on the first frame after the controller's
            // status leaves SHINING.
            if(controller.getLaunchBaseStatus()!= ActionStatusEnum.SHINING)return;
            // Resets the counter well before int overflow. Level (frame/10)%2 gives 0 for frames
            // 1-9, 1 for frames 10-19 and 0 again for frames 20-29.
            if (frame > Integer.MAX_VALUE/2) {
                frame = 1;
            } else {
                frame++;
            }
            // toggle the lights every 10 frames
            launchBaseLightsAnimation.getDrawable().setLevel((frame / 10) % 2);
            handler.post(this);
        }
    }

    private class RiseAnimation implements Runnable{

        @Override
        public void run() {
            if(animationStatus!=AnimationStatusEnum.RISING_UP) return;
            int baseHeight = launchBase.getHeight();
            // Example: with screenHeight 1920, a 60 px status bar and a 200 px base, targetY is
            // 1660 and the rise from 1860 takes about 7 frames.
            int targetY = screenHeight-DpUtil.getStatusBarHeight(context)-baseHeight;
            if(getY()<=targetY){
                setY(targetY);
            } else {
                // Moves up 30 px per frame. The final frame snaps to targetY, so any overshoot is
                // corrected.
                shiftY(-30);
                handler.post(this);
            }
            refresh();
        }
    }

    private class RetractAnimation implements Runnable{
        /**
         * Evaluated once when the icon is constructed, so it uses the screenHeight and status bar
         * height of that moment.
         */
        private int stopY = screenHeight-DpUtil.getStatusBarHeight(context);

        @Override
        public void run() {
            if(animationStatus != AnimationStatusEnum.RETRACT_BACK) return;
            // Moves down 2 px per frame in user guide mode and 20 px otherwise. Example: 200
            // px takes 100 frames or 10 frames.
            if (DeskIconController.userGuideMode) shiftY(2);
            else shiftY(20);
            // The check comes after the move, so the last step can pass stopY by up to one step.
            if(getY()<stopY) handler.post(this);
            refresh();
        }
    }

    /**
     * SHINING starts the loop before the lights become visible. HIDE also returns the view to its
     * start y. NO_SHINING only changes visibility.
     */
    public void setActionStatus(ActionStatusEnum actionStatus){
        switch (actionStatus){
            case SHINING: startShining(); break;
            case HIDE: resetPosition(); break;
        }
        updateVisibility(actionStatus);
    }
}
