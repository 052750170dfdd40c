/*
 * Shows a notice overlay reporting how many apps were killed and how much memory was freed. It
 * drops in from above the screen with a bounce, then plays an OK animation. show gets its numbers
 * either by killing tasks itself through TaskManager or from the RocketListener set on
 * RocketManager. It then adds the view to the WindowManager, posts a HideTask for 3 seconds later
 * and starts DropDownAnimation, which hands over to OkShiningAnimation. Both animations run on the
 * base class handler and stop when animationStatus changes.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rocket.RocketListener;
import app.rocket.RocketManager;
import app.ui.util.LocalizedStrings;
import app.ui.util.MemoryMonitor;

import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.CallerKillType;
import com.jallaren.rocket.skin.layout.NoticeDeskIconLayout;

import java.util.List;
import java.util.Map;

import process.ProcessList;
import task.TaskManager;

public class NoticeDeskIcon extends BaseDeskIcon {
    enum AnimationStatusEnum {
        DROP_DOWN,
        OK_SHINING,
    }

    enum ActionStatusEnum {
        HIDE,
        SHOW,
    }

    private TextView titleMemoryText;
    private ImageView titleImageOk;
    private AnimationStatusEnum animationStatus;
    private long animationToken;
    private DropDownAnimation dropDownAnimation;
    private OkShiningAnimation okShiningAnimation;
    /**
     * Together with maxFreedMemory, this throttles what updateFreedMemoryText reports; 0 means the
     * first call always reports.
     */
    private long lastFreeTime = 0;
    private long maxFreedMemory = 0;
    private LinearLayout adView;

    public NoticeDeskIcon(Context context, WindowManager windowManager, View view, DeskIconController.DeskIconStateHolder controller) {
        super(context, windowManager, view, controller);
        // Not focusable, so key input stays with other windows. FLAG_LAYOUT_NO_LIMITS lets the
        // window sit outside the screen, which DropDownAnimation needs when it starts at y =
        // -screenHeight.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        titleImageOk = ((NoticeDeskIconLayout) this.view).getTitleImageOK();
        titleMemoryText = ((NoticeDeskIconLayout) this.view).getTitleMemoryText();
        adView = ((NoticeDeskIconLayout) this.view).getAdView();

        okShiningAnimation = new OkShiningAnimation();
        dropDownAnimation = new DropDownAnimation();
    }


    /**
     * Colors the whole string. An empty text gives a zero-length span.
     */
    private SpannableStringBuilder createColoredText(String text, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color),
                0,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * reset places the view one screen height above the top before the first frame.
     */
    private void startDropDown() {
        animationStatus = AnimationStatusEnum.DROP_DOWN;
        dropDownAnimation.reset();
        runOnHandler(dropDownAnimation);
    }

    private void startOkShining() {
        animationStatus = AnimationStatusEnum.OK_SHINING;
        okShiningAnimation.reset();
        runOnHandler(okShiningAnimation);
    }

    /**
     * Each step ignores its own Exception, so hide does not throw one whether or not the ad view
     * or the window is attached.
     */
    @Override
    public synchronized void hide() {
        try {
            ((LinearLayout)this.view).removeView(adView);
        }catch (Exception ignored){}
        try {
            super.hide();
        }catch (Exception ignored){}

    }

    /**
     * Calls hide first so the view is not added twice. Throws RuntimeException before anything is
     * shown if the listener is missing, returns null or an empty map, or lacks either key. The
     * casts need an Integer and a Long under those keys, or they throw ClassCastException.
     */
    @Override
    public synchronized void show() {
        this.hide();
        if(SettingsPrefs.getCallerKillType(context)==CallerKillType.ROCKET_MAN_KILL){
            updateFreedMemoryText();
        }else{
            RocketListener taskKiller = RocketManager.getInstance(context).getListener();
            if(taskKiller == null){
                throw  new RuntimeException("RocketMan's TaskKiller must be implemented and set to RocketMan by executing 'setTaskKiller()' method.");
            }
            Map<String,Object> map = taskKiller.onKill();
            if(map == null || map.isEmpty()){
                throw  new RuntimeException("TaskKiller.onKill can NOT return a null or empty value.");
            }
            if(map.containsKey("KILL_RESULT_KEY_KILLED_APP_COUNT") && map.containsKey("KILL_RESULT_KEY_FREED_MEMORY_COUNT")){
                int killedCount = (int) map.get("KILL_RESULT_KEY_KILLED_APP_COUNT");
                long freeMemory = (long) map.get("KILL_RESULT_KEY_FREED_MEMORY_COUNT");
                setKillResultText(killedCount,freeMemory);
            }else {
                throw  new RuntimeException("The value in the map is incorrect,please check your code.");
            }
        }

        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
        }

        // Posted before the drop starts. After 3000 ms, HideTask calls restoreFromPreferences if
        // the token still matches.
        handler.postDelayed(new HideTask(animationToken), 3000);
        startDropDown();
    }

    /**
     * kill app and update text of results.
     */
    public void updateFreedMemoryText() {
        // Compares free memory before and after killing every task name TaskManager returns.
        // killedCount is the size of that list.
        long availableMemoryStart = MemoryMonitor.getAvailableMemory(context);

        int killedCount = 0;
        ProcessList processList = TaskManager.getInstance(context);
        List<String> taskNames = processList.getTaskNames();
        processList.kill(taskNames);
        killedCount = taskNames.size();
        long availableMemoryEnd = MemoryMonitor.getAvailableMemory(context);
        long freedMemory = availableMemoryEnd - availableMemoryStart;
        // Keeps the largest single result since the last report, not a sum. Example: a first run
        // frees 50 MB and reports 50 MB. A run 10 s later frees 80 MB and shows all clear. A run
        // 40 s in frees 20 MB and reports the stored 80 MB.
        this.maxFreedMemory = this.maxFreedMemory < freedMemory ? freedMemory : maxFreedMemory;
        // report the accumulated result at most once every 30 seconds
        if ((System.currentTimeMillis() - this.lastFreeTime) > 30000) {
            this.lastFreeTime = System.currentTimeMillis();
            freedMemory = this.maxFreedMemory;
            this.maxFreedMemory = 0;
        } else {
            freedMemory = 0;
            killedCount = 0;
        }
        // A drop in free memory is shown as 0 rather than a negative size.
        freedMemory = freedMemory < 0 ? 0 : freedMemory;
        titleMemoryText.setText("");
        String text = MemoryMonitor.formatSize(freedMemory, 2);
        titleMemoryText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Below 1024 only the all-clear text is shown. Otherwise the count, the killed text, the
        // formatted size and the freed text are appended in that order, with both numbers in the
        // highlight color.
        if (freedMemory < 1024) {
            titleMemoryText.append(
                    createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_ALL_CLEAR_FROM_HERE"),
                            Color.WHITE));
        } else {
            titleMemoryText.append(
                    createColoredText(killedCount+"",
                            Color.parseColor("#fff000")));
            titleMemoryText.append(createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_N_APPS_KILLED"),
                    Color.WHITE));
            titleMemoryText.append(
                    createColoredText(text,
                            Color.parseColor("#fff000")));
            titleMemoryText.append(createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_OF_MEMORY_FREED"),
                    Color.WHITE));
        }
    }

    /**
     * Builds the same text as updateFreedMemoryText, but from numbers the RocketListener supplied
     * and with no 30-second throttle.
     */
    public void setKillResultText( int killedCount, long freedMemory) {
        titleMemoryText.setText("");
        String text = MemoryMonitor.formatSize(freedMemory, 2);
        titleMemoryText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (freedMemory < 1024) {
            titleMemoryText.append(
                    createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_ALL_CLEAR_FROM_HERE"),
                            Color.WHITE));
        } else {
            titleMemoryText.append(
                    createColoredText(killedCount+"",
                            Color.parseColor("#fff000")));
            titleMemoryText.append(createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_N_APPS_KILLED"),
                    Color.WHITE));
            titleMemoryText.append(
                    createColoredText(text,
                            Color.parseColor("#fff000")));
            titleMemoryText.append(createColoredText(LocalizedStrings.getInstance().getString("FREE_MEMORY_OF_MEMORY_FREED"),
                    Color.WHITE));
        }
    }

    public void setActionStatus(ActionStatusEnum actionStatus) {
        switch (actionStatus) {
            case SHOW:
                show();
                break;
            case HIDE:
                hide();
                break;
        }
    }

    private class DropDownAnimation implements Runnable {
        /**
         * speed is in pixels per frame; positive values move the view down.
         */
        int speed, bounces;

        public void reset() {
            speed = 50;
            bounces = 0;
            setY(-screenHeight);
        }

        @Override
        public void run() {
            if (animationStatus != AnimationStatusEnum.DROP_DOWN) return;
            // The eleventh bounce hands over to the OK animation.
            if (bounces > 10) {
                startOkShining();
                // Runs once, at the handover, after OkShiningAnimation has been started.
                controller.resetSmoke();
            } else {
                // fall until 15% of the screen height, then bounce back with half the speed
                if (speed > 0) {
                    if (getY() < (int) (screenHeight * 0.15))
                        shiftY(speed);
                    else {
                        // Example: a speed of 50 flips to -25. After each frame adds 3, the view
                        // rises at -22, -19 and so on until speed turns positive, then falls
                        // faster. Each time it reaches 15%, the speed halves and flips again.
                        speed = -speed / 2;
                        bounces++;
                    }
                } else if (speed < 0) {
                    shiftY(speed);
                }
                // Deceleration only starts after the first bounce, so the first fall runs at a
                // constant 50 px per frame.
                if (bounces > 0) speed += 3;
                handler.post(this);
                refresh();
            }
        }
    }

    private class OkShiningAnimation implements Runnable {
        private int frame = 0;

        /**
         * Starts again from level 0 so that a repeated show plays the full sequence.
         */
        public void reset() {
            frame = 0;
            if(titleImageOk.getDrawable()!=null)
                titleImageOk.getDrawable().setLevel(0);
        }

        @Override
        public void run() {
            if (animationStatus != AnimationStatusEnum.OK_SHINING) return;
            frame++;
            // frame rises by 2 per run. Level 1 starts on run 26 (frame 51), and run 66 (frame
            // 131, level 5) ends the loop with level 4 set.
            int level = (frame - 30) / 20;
            if (level < 0) level = 0;
            if (level < 5) {
                titleImageOk.getDrawable().setLevel(level);
                frame++;
                handler.post(this);
            } else {
                titleImageOk.getDrawable().setLevel(4);
            }
        }
    }

    /**
     * Holds the token from when it was posted. It restores the controller only while
     * animationToken still equals that token.
     */
    private class HideTask implements Runnable {
        private long showToken;

        public HideTask(long showToken) {
            this.showToken = showToken;
        }

        @Override
        public void run() {
            if (animationToken == showToken) {
                controller.restoreFromPreferences(context);
            }
        }
    }
}
