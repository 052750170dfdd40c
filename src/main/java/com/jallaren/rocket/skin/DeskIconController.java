package com.jallaren.rocket.skin;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.ui.util.AppInitializer;
import app.ui.util.SoundEffects;

import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.resource.ImageLoader2;
import com.jallaren.rocket.skin.layout.ArrowDeskIconLayout;
import com.jallaren.rocket.skin.layout.AssDeskIconLayout;
import com.jallaren.rocket.skin.layout.DustbinLayout;
import com.jallaren.rocket.skin.layout.LaunchBaseDeskIconLayout;
import com.jallaren.rocket.skin.layout.NoticeDeskIconLayout;
import com.jallaren.rocket.skin.layout.RocketDeskIconLayout;
import com.jallaren.rocket.skin.layout.SmokeDeskIconLayout;

/**
 * Owns the seven desk icons, all built on one WindowManager and one shared state holder. The two
 * static flags are read from SettingsPrefs each time an instance is constructed.
 */
public class DeskIconController {

    /**
     * Guide mode, loaded from SettingsPrefs.getUserGuideMode. launchRocket clears it and writes it
     * back. While false, updateRocketTrail and triggerSmokeIfRocket do nothing.
     */
    public static boolean userGuideMode;
    /**
     * Loaded from getRemoveGuideMode. While true, a press does not show the dustbin, and releasing
     * over the dustbin runs back instead of opening the choice layout.
     */
    public static boolean removeGuideMode;
    private Context context;

    private ArrowDeskIcon arrowDeskIcon;
    private AssDeskIcon assDeskIcon;
    private DustbinDeskIcon dustbinDeskIcon;
    private LaunchBaseDeskIcon launchBaseDeskIcon;

    private RocketDeskIcon rocketDeskIcon;
    private SmokeDeskIcon smokeDeskIcon;
    private NoticeDeskIcon noticeDeskIcon;
    private WindowManager windowManager;
    /**
     * Initialized with the field, before the constructor body runs, so every icon receives the
     * same non-null holder.
     */
    private DeskIconStateHolder stateHolder = new DeskIconStateHolder();

    /**
     * Keeps the last status of each icon. The setters only store a value; an icon changes only
     * when that status is pushed to it, either through syncAllIcons or an explicit
     * setActionStatus/setStatus call.
     */
    class DeskIconStateHolder extends Activity {
        private AssDeskIcon.ActionStatusEnum assStatus = AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE;
        private RocketDeskIcon.ActionStatusEnum rocketStatus = RocketDeskIcon.ActionStatusEnum.HIDE;
        private SmokeDeskIcon.ActionStatusEnum smokeStatus = SmokeDeskIcon.ActionStatusEnum.HIDE;
        private NoticeDeskIcon.ActionStatusEnum noticeStatus = NoticeDeskIcon.ActionStatusEnum.HIDE;
        private LaunchBaseDeskIcon.ActionStatusEnum launchBaseStatus = LaunchBaseDeskIcon.ActionStatusEnum.HIDE;
        private DustbinDeskIcon.ActionStatusEnum dustbinStatus = DustbinDeskIcon.ActionStatusEnum.HIDE;
        private ArrowDeskIcon.ActionStatusEnum arrowStatus = ArrowDeskIcon.ActionStatusEnum.HIDE;

        /**
         * The last event passed to handleTouch; null until the first touch.
         */
        private MotionEvent touchEvent = null;

        final ArrowDeskIcon.ActionStatusEnum getArrowStatus() {
            return arrowStatus;
        }

        final RocketDeskIcon.ActionStatusEnum getRocketStatus() {
            return rocketStatus;
        }

        final SmokeDeskIcon.ActionStatusEnum getSmokeStatus() {
            return smokeStatus;
        }

        final NoticeDeskIcon.ActionStatusEnum getNoticeStatus() {
            return noticeStatus;
        }


        final AssDeskIcon.ActionStatusEnum getAssStatus() {
            return assStatus;
        }

        final LaunchBaseDeskIcon.ActionStatusEnum getLaunchBaseStatus() {
            return launchBaseStatus;
        }

        final DustbinDeskIcon.ActionStatusEnum getDustbinStatus() {
            return dustbinStatus;
        }

        final MotionEvent getTouchEvent() {
            return touchEvent;
        }

        void setArrowStatus(ArrowDeskIcon.ActionStatusEnum status) {
            arrowStatus = status;
        }

        void setRocketStatus(
                RocketDeskIcon.ActionStatusEnum rocketStatus) {
            this.rocketStatus = rocketStatus;
        }

        void setSmokeStatus(SmokeDeskIcon.ActionStatusEnum smokeStatus) {
            this.smokeStatus = smokeStatus;
        }

        void setNoticeStatus(NoticeDeskIcon.ActionStatusEnum noticeStatus) {
            this.noticeStatus = noticeStatus;
        }

        void setAssStatus(AssDeskIcon.ActionStatusEnum status) {
            assStatus = status;
        }

        void setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum status) {
            launchBaseStatus = status;
        }

        void setDustbinStatus(DustbinDeskIcon.ActionStatusEnum status) {
            dustbinStatus = status;
        }

        private void dustbinAssAbove() {
            setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.ASS_IS_ABOVE);
            dustbinIconOf(DeskIconController.this).setActionStatus(getDustbinStatus());
        }

        private void dustbinAssNotAbove() {
            setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.ASS_IS_NOT_ABOVE);
            dustbinIconOf(DeskIconController.this).setActionStatus(getDustbinStatus());
        }

        private void showDustbin() {
            setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.SHOW);
            dustbinIconOf(DeskIconController.this).setActionStatus(getDustbinStatus());
        }

        private void hideDustbin() {
            setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.HIDE);
            dustbinIconOf(DeskIconController.this).setActionStatus(getDustbinStatus());
        }

        /**
         * Hides every icon except the dustbin, including the arrow. The dustbin is then switched
         * to its choice layout, and the ass icon is stopped last.
         */
        private void showChoiceLayout() {
            setAssStatus(AssDeskIcon.ActionStatusEnum.HIDE);
            setArrowStatus(ArrowDeskIcon.ActionStatusEnum.HIDE);
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.HIDE);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.HIDE);
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.HIDE);
            syncAllIcons();

            setDustbinStatus(DustbinDeskIcon.ActionStatusEnum.SHOW_CHOICE_LAYOUT);
            dustbinIconOf(DeskIconController.this).setActionStatus(getDustbinStatus());
            assIconOf(DeskIconController.this).stopMoving();
        }

        int getRocketY() {
            return rocketIconOf(DeskIconController.this).getY();
        }



        /**
         * Leaves the arrow and dustbin statuses as they are. The sync still pushes the current
         * arrow status.
         */
        void resetIcons() {
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.HIDE);
            setAssStatus(AssDeskIcon.ActionStatusEnum.HIDE);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.HIDE);
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.HIDE);
            syncAllIcons();
        }


        /**
         * The dustbin is not part of this sync, so every dustbin change needs its own
         * setActionStatus call.
         */
        public void syncAllIcons() {
            assIconOf(DeskIconController.this).setStatus(getAssStatus());
            rocketIconOf(DeskIconController.this).setActionStatus(getRocketStatus());
            smokeIconOf(DeskIconController.this).setActionStatus(getSmokeStatus());
            launchBaseIconOf(DeskIconController.this).setActionStatus(getLaunchBaseStatus());
            noticeIconOf(DeskIconController.this).setActionStatus(getNoticeStatus());
            arrowIconOf(DeskIconController.this).setStatus(getArrowStatus());
        }



        void attachAss() {
            setAssStatus(AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE);
            assIconOf(DeskIconController.this).setStatus(getAssStatus());
        }

        /**
         * When have rocket.
         */
        void triggerSmokeIfRocket() {
            // The only effect is applying the arrow's pass-through flags, and only in guide mode.
            if (!userGuideMode) {
                return;
            }
            arrowIconOf(DeskIconController.this).applyPassThroughFlags();
        }

        /**
         * Launches the rocket while the guide mode is off.
         */
        void flyRocket() {
            // Same steps as launchRocket, but the arrow status and guide mode are left untouched.
            SoundEffects.play();
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.SHOW);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.FLYING);
            setAssStatus(AssDeskIcon.ActionStatusEnum.IN_ROCKET);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);

            syncAllIcons();
            launchBaseIconOf(DeskIconController.this).retractBack();
        }

        /**
         * Launches the rocket in guide mode and turns the guide mode off.
         */
        void launchRocket() {
            SoundEffects.play();

            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.SHOW);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.FLYING);
            setAssStatus(AssDeskIcon.ActionStatusEnum.IN_ROCKET);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
            setArrowStatus(ArrowDeskIcon.ActionStatusEnum.HIDE);

            syncAllIcons();
            launchBaseIconOf(DeskIconController.this).retractBack();

            // The static flag is cleared first so that false is what gets persisted. After this,
            // releases inside the rocket go to flyRocket.
            userGuideMode = false;
            SettingsPrefs.setUserGuideMode(contextOf(DeskIconController.this), userGuideMode);
        }

        void runBack() {
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            // While the ass is RUNNING_BACK, ACTION_DOWN is ignored until some other call changes
            // its status.
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
            setAssStatus(AssDeskIcon.ActionStatusEnum.RUNNING_BACK);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.HIDE);
            syncAllIcons();

            rocketIconOf(DeskIconController.this).retractToGround();
            launchBaseIconOf(DeskIconController.this).retractBack();
        }

        /**
         * Points the arrow at the side the ass is on, in guide mode only.
         */
        void updateRocketTrail(int x) {
            if (!userGuideMode) {
                return;
            }
            // The side is taken from the ass icon's position, not from the touch.
            if (assIconOf(DeskIconController.this).isOnRightSide()) {
                arrowIconOf(DeskIconController.this).showRightArrow();
            } else {
                arrowIconOf(DeskIconController.this).showLeftArrow();
            }
        }

        /**
         * Each step runs only on a real change, so repeated MOVE events do not restart the rocket
         * vibration. The base leaves SHINING but is never lit here.
         */
        void moveAwayFromLaunchBase() {
            if (getAssStatus() != AssDeskIcon.ActionStatusEnum.UNDER_PRESSING) {
                setAssStatus(AssDeskIcon.ActionStatusEnum.UNDER_PRESSING);
                assIconOf(DeskIconController.this).setStatus(getAssStatus());
            }
            if (getRocketStatus() != RocketDeskIcon.ActionStatusEnum.EMPTY) {
                setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
                rocketIconOf(DeskIconController.this).setActionStatus(getRocketStatus());
                rocketIconOf(DeskIconController.this).startVibrating();
            }
            if (getLaunchBaseStatus() == LaunchBaseDeskIcon.ActionStatusEnum.SHINING) {
                setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
                launchBaseIconOf(DeskIconController.this).setActionStatus(getLaunchBaseStatus());
            }
        }

        /**
         * riseFromBase runs only on the transition into LOADED, not on every MOVE inside the
         * loading zone.
         */
        void loadRocket() {
            if (getAssStatus() != AssDeskIcon.ActionStatusEnum.IN_ROCKET) {
                setAssStatus(AssDeskIcon.ActionStatusEnum.IN_ROCKET);
                assIconOf(DeskIconController.this).setStatus(getAssStatus());
            }
            if (getRocketStatus() != RocketDeskIcon.ActionStatusEnum.LOADED) {
                setRocketStatus(RocketDeskIcon.ActionStatusEnum.LOADED);
                rocketIconOf(DeskIconController.this).setActionStatus(getRocketStatus());
                rocketIconOf(DeskIconController.this).riseFromBase();
            }
            if (getLaunchBaseStatus() != LaunchBaseDeskIcon.ActionStatusEnum.SHINING) {
                setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.SHINING);
                launchBaseIconOf(DeskIconController.this).setActionStatus(getLaunchBaseStatus());
            }
        }

        /**
         * The notice status is not set here; syncAllIcons pushes whatever it already holds.
         */
        void resetToHidden() {
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
            setAssStatus(AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
            setArrowStatus(ArrowDeskIcon.ActionStatusEnum.SHOW);

            syncAllIcons();

            rocketIconOf(DeskIconController.this).riseFromGround();
            launchBaseIconOf(DeskIconController.this).riseUp();

            updateRocketTrail(assIconOf(DeskIconController.this).getX());
        }



        /**
         * Same as resetToHidden but with the ass and arrow hidden. In guide mode the final call
         * still invokes showLeftArrow/showRightArrow after the arrow status was set to HIDE.
         */
        void hideAssAndReset() {
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
            setAssStatus(AssDeskIcon.ActionStatusEnum.HIDE);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
            setArrowStatus(ArrowDeskIcon.ActionStatusEnum.HIDE);

            syncAllIcons();

            rocketIconOf(DeskIconController.this).riseFromGround();
            launchBaseIconOf(DeskIconController.this).riseUp();

            updateRocketTrail(assIconOf(DeskIconController.this).getX());
        }

        /**
         * Called when the screen is touched down.
         */
        void pressDown() {
            // The arrow status is left as it is and is re-pushed by the sync.
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
            setAssStatus(AssDeskIcon.ActionStatusEnum.UNDER_PRESSING);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.NO_SHINING);
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.HIDE);

            syncAllIcons();

            rocketIconOf(DeskIconController.this).riseFromGround();
            launchBaseIconOf(DeskIconController.this).riseUp();
        }

        /**
         * Touch events
         */
        void handleTouch(MotionEvent event) {
            // Stored before the switch, so every action, including ones not handled below,
            // replaces the saved event.
            touchEvent = event;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on a hidden or returning ass is ignored. MOVE and UP have no such
                    // guard.
                    if (getAssStatus() == AssDeskIcon.ActionStatusEnum.HIDE
                            || getAssStatus() == AssDeskIcon.ActionStatusEnum.RUNNING_BACK) {
                        break;
                    } else {
                        // Pressing a crying ass records the current time as the last cry time.
                        if (getAssStatus() == AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE_WITH_CRYING) {
                            SettingsPrefs.setLastAssCryTime(contextOf(DeskIconController.this), System.currentTimeMillis());
                        }
                        pressDown();
                        if (!removeGuideMode) {
                            showDustbin();
                            arrowIconOf(DeskIconController.this).applyPassThroughFlags();
                        }
                        updateRocketTrail((int) event.getRawX());
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    RocketDeskIcon rocketIcon = rocketIconOf(DeskIconController.this);
                    // Loading zone: the finger is below the rocket's y and within (screenWidth / 2
                    // - 100) of the horizontal centre. With a width of 1080 this means rawX
                    // strictly between 100 and 980.
                    if (event.getRawY() > rocketIcon.getY()
                             && Math.abs(event.getRawX() - rocketIcon.getScreenWidth() / 2) < rocketIcon.getScreenWidth() / 2 - 100) {
                        loadRocket();
                        break;
                    }
                    // Pressing zone: the finger is above the rocket's y but below three fifths of
                    // the screen height, using integer maths (1920 * 3 / 5 = 1152). If the
                    // rocket's y is 1152 or less, this zone is empty.
                    if (event.getRawY() < rocketIcon.getY()
                             && event.getRawY() > rocketIcon.getScreenHeight() * 3 / 5) {
                        applyPressingState();
                        updateRocketTrail((int) event.getRawX());
                        break;
                    }

                    // The dustbin test uses the ass icon's x/y, not the finger, compared against
                    // the dustbin layout's width and height.
                    if (assIconOf(DeskIconController.this).getX() <= dustbinIconOf(DeskIconController.this).getLayoutWidth()
                            && assIconOf(DeskIconController.this).getY() <= dustbinIconOf(DeskIconController.this).getLayoutHeight()) {
                        dustbinAssAbove();
                    } else {
                        dustbinAssNotAbove();
                        moveAwayFromLaunchBase();
                    }
                    // The dustbin status changes only in this branch, so it keeps the result from
                    // the last MOVE that reached here.
                    updateRocketTrail((int) event.getRawX());
                    break;
                case MotionEvent.ACTION_UP:
                    if (getAssStatus() == AssDeskIcon.ActionStatusEnum.IN_ROCKET) { // If currently in the rocket
                        // In guide mode the first launch goes through launchRocket, which ends
                        // guide mode; every later launch uses flyRocket.
                        if (userGuideMode) {
                            launchRocket();
                        } else {
                            flyRocket();
                        }
                    } else { // not in rocket
                        if (getDustbinStatus() == DustbinDeskIcon.ActionStatusEnum.ASS_IS_ABOVE) {
                            if (!removeGuideMode) {
                                showChoiceLayout();
                            } else {
                                runBack();
                            }
                        } else {
                            runBack();
                        }
                    }
                    // Runs after every UP branch, so HIDE is the last dustbin status pushed, even
                    // after showChoiceLayout.
                    hideDustbin();
                    break;
            }
        }

        /**
         * Mirrors moveAwayFromLaunchBase, except that it lights the launch base instead of dimming
         * it.
         */
        void applyPressingState() {
            if (getAssStatus() != AssDeskIcon.ActionStatusEnum.UNDER_PRESSING) {
                setAssStatus(AssDeskIcon.ActionStatusEnum.UNDER_PRESSING);
                assIconOf(DeskIconController.this).setStatus(getAssStatus());
            }
            if (getRocketStatus() != RocketDeskIcon.ActionStatusEnum.EMPTY) {
                setRocketStatus(RocketDeskIcon.ActionStatusEnum.EMPTY);
                rocketIconOf(DeskIconController.this).setActionStatus(getRocketStatus());
                rocketIconOf(DeskIconController.this).startVibrating();
            }
            if (getLaunchBaseStatus() != LaunchBaseDeskIcon.ActionStatusEnum.SHINING) {
                setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.SHINING);
                launchBaseIconOf(DeskIconController.this).setActionStatus(getLaunchBaseStatus());
            }
        }



        /**
         * Only fades the smoke icon; the stored smoke status is not changed.
         */
        void resetSmoke() {
            smokeIconOf(DeskIconController.this).fadeOut();
        }

        /**
         * Shows only the notice. Smoke and dustbin are not pushed, and the arrow gets whatever
         * status it already holds.
         */
        void restoreState() {
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.SHOW);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.HIDE);
            setAssStatus(AssDeskIcon.ActionStatusEnum.HIDE);
            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.HIDE);
            assIconOf(DeskIconController.this).setStatus(getAssStatus());
            rocketIconOf(DeskIconController.this).setActionStatus(getRocketStatus());
            launchBaseIconOf(DeskIconController.this).setActionStatus(getLaunchBaseStatus());
            noticeIconOf(DeskIconController.this).setActionStatus(getNoticeStatus());
            arrowIconOf(DeskIconController.this).setStatus(getArrowStatus());
        }

        void restoreFromPreferences(Context context) {
            setSmokeStatus(SmokeDeskIcon.ActionStatusEnum.HIDE);
            setRocketStatus(RocketDeskIcon.ActionStatusEnum.HIDE);

            // The ass stays visible only when the stored user mode maps to ENABLE.
            if (UserModeEnum.getUserModeByName(SettingsPrefs.getUserMode(context)) == UserModeEnum.ENABLE) {
                setAssStatus(AssDeskIcon.ActionStatusEnum.ATTACHING_EDGE);
            } else {
                setAssStatus(AssDeskIcon.ActionStatusEnum.HIDE);
            }

            setLaunchBaseStatus(LaunchBaseDeskIcon.ActionStatusEnum.HIDE);
            setNoticeStatus(NoticeDeskIcon.ActionStatusEnum.HIDE);
            syncAllIcons();
        }

    }

    public DeskIconController(Context context) {
        this.context = context;
        // The WindowManager is taken from the application context; the same instance is shared by
        // every icon.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        assDeskIcon = new AssDeskIcon(context, windowManager, new AssDeskIconLayout(context), stateHolder);
        smokeDeskIcon = new SmokeDeskIcon(context, windowManager, new SmokeDeskIconLayout(context), stateHolder);
        rocketDeskIcon = new RocketDeskIcon(context, windowManager, new RocketDeskIconLayout(context), stateHolder);
        launchBaseDeskIcon = new LaunchBaseDeskIcon(context, windowManager, new LaunchBaseDeskIconLayout(context), stateHolder);
        noticeDeskIcon = new NoticeDeskIcon(context, windowManager, new NoticeDeskIconLayout(context), stateHolder);
        dustbinDeskIcon = new DustbinDeskIcon(context, windowManager, new DustbinLayout(context, false), stateHolder);
        arrowDeskIcon = new ArrowDeskIcon(context, windowManager, new ArrowDeskIconLayout(context), stateHolder);

        final Context ctx = context;
        // Posted to the ImageLoader2 worker, so AppInitializer may not have run by the time the
        // constructor returns.
        ImageLoader2.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                AppInitializer.getInstance().init(ctx);
            }
        });
        SettingsPrefs.setFirstInstallFlag(context, false);

        // Read last, after all the icons exist. These static flags are overwritten by each new
        // instance.
        userGuideMode = SettingsPrefs.getUserGuideMode(context);
        removeGuideMode = SettingsPrefs.getRemoveGuideMode(context);

    }

    public ArrowDeskIcon getArrowDeskIcon() {
        return arrowDeskIcon;
    }


    public AssDeskIcon getAssDeskIcon() {
        return assDeskIcon;
    }


    public DustbinDeskIcon getDustbinDeskIcon() {
        return dustbinDeskIcon;
    }

    public LaunchBaseDeskIcon getLaunchBaseDeskIcon() {
        return launchBaseDeskIcon;
    }

    public RocketDeskIcon getRocketDeskIcon() {
        return rocketDeskIcon;
    }


    public SmokeDeskIcon getSmokeDeskIcon() {
        return smokeDeskIcon;
    }

    /**
     * Pushes a dustbin status, already stored on the state holder, to the dustbin icon.
     */
    interface StatusBridge {
        void onStatusChanged(DustbinDeskIcon.ActionStatusEnum status);
    }

    private final StatusBridge statusBridge = new StatusBridge() {
        @Override
        public void onStatusChanged(DustbinDeskIcon.ActionStatusEnum status) {
            dustbinDeskIcon.setActionStatus(status);
        }
    };

    StatusBridge getStatusBridge() {
        return statusBridge;
    }

    /**
     * Statuses are reset first, then every icon, including the notice, is hidden.
     */
    public void reset() {
        stateHolder.resetIcons();
        dustbinDeskIcon.hide();
        assDeskIcon.hide();
        smokeDeskIcon.hide();
        rocketDeskIcon.hide();
        launchBaseDeskIcon.hide();
        noticeDeskIcon.hide();
        arrowDeskIcon.hide();
    }

    /**
     * Shows the desk icons for the given user mode.
     */
    public void applyUserMode(UserModeEnum userModeEnum) {
        switch (userModeEnum) {
            case ENABLE:
                // Only guide mode shows the arrow and resets the icon statuses; otherwise the
                // statuses are left as they are.
                if(userGuideMode) {
                    arrowDeskIcon.show();
                    assDeskIcon.show();
                    smokeDeskIcon.show();
                    rocketDeskIcon.show();
                    launchBaseDeskIcon.show();
                    dustbinDeskIcon.show();
                    stateHolder.resetToHidden();
                } else {
                    assDeskIcon.show();
                    smokeDeskIcon.show();
                    rocketDeskIcon.show();
                    launchBaseDeskIcon.show();
                    dustbinDeskIcon.show();
                }
                break;
            case LOW_MEMORY_SHOW:
                // Reads the preference rather than removeGuideMode, then clears the preference. The
                // static flag is not updated here.
                if(SettingsPrefs.getRemoveGuideMode(context)) {
                    stateHolder.hideAssAndReset();
                    SettingsPrefs.setRemoveGuideMode(context, false);
                }
                assDeskIcon.show();
                smokeDeskIcon.show();
                rocketDeskIcon.show();
                launchBaseDeskIcon.show();
                dustbinDeskIcon.show();
                break;
            // Other modes leave every icon unchanged.
            default:
                break;
        }
    }


    /**
     * Static accessors that let the state holder reach this controller's icons and context.
     */
    static SmokeDeskIcon smokeIconOf(DeskIconController instance) {
        return instance.smokeDeskIcon;
    }

    static AssDeskIcon assIconOf(DeskIconController instance) {
        return instance.assDeskIcon;
    }
    static LaunchBaseDeskIcon launchBaseIconOf(DeskIconController instance) {
        return instance.launchBaseDeskIcon;
    }
    static DustbinDeskIcon dustbinIconOf(DeskIconController instance) {
        return instance.dustbinDeskIcon;
    }
    static ArrowDeskIcon arrowIconOf(DeskIconController instance) {
        return instance.arrowDeskIcon;
    }
    static RocketDeskIcon rocketIconOf(DeskIconController instance) {
        return instance.rocketDeskIcon;
    }
    static Context contextOf(DeskIconController instance) {
        return instance.context;
    }
    static NoticeDeskIcon noticeIconOf(DeskIconController instance) {
        return instance.noticeDeskIcon;
    }
}
