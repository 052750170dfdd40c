package app;

import android.content.Context;

import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.skin.DeskIconController;

/**
 * Holds the one DeskIconController of the process for RocketManService and the icons. The
 * service polls every few hundred milliseconds, so the icons are shown only when they go from
 * hidden to shown: adding a window that is already added throws, and BaseDeskIcon.show() then
 * saves DISABLE.
 */
public class AppHolder {

    public static DeskIconController instance;
    private static boolean shown;

    public static void init(Context context) {
        if (instance == null) {
            instance = new DeskIconController(context);
        }
    }

    public static void updateAll(UserModeEnum userMode) {
        if (instance != null && !shown) {
            shown = true;
            instance.applyUserMode(userMode);
        }
    }

    public static void hideAll() {
        if (instance != null && shown) {
            shown = false;
            instance.reset();
        }
    }
}
