package app.rocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jallaren.rocket.data.SettingsPrefs;
import com.jallaren.rocket.data.enums.CallerKillType;
import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.receiver.RocketManReceiver;
import com.jallaren.rocket.service.RocketManService;

/**
 * Singleton that manages the rocket service and the user mode.
 */
public class RocketManager {

  // The Context
  private Context context;

  // Context passed to the most recent getInstance call.
  @SuppressLint("StaticFieldLeak")
  private static Context appContext;

  private static RocketManager instance = null;
  private static RocketListener listener;

  private Intent serviceIntent;

  /**
   * Creates the manager instance and registers the screen on/off receiver.
   *
   * @param context the context of the client.
   */
  private RocketManager(Context context) {
    this.context = context;
    serviceIntent = new Intent(context, RocketManService.class);

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    context.registerReceiver(new RocketManReceiver(), filter);
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Gets instance from the {@link RocketManager}
   *
   * @param context the context of the client.
   * @return RocketManager singleton instance.
   */
  public static RocketManager getInstance(Context context) {
    // Overwritten on every call, but the instance keeps the context from the first call.
    appContext = context;
    if (instance == null) {
      // The receiver is registered only here, so screen on/off registration happens once per
      // process.
      instance = new RocketManager(context);
    }
    return instance;
  }

  /**
   * Gets the {@link RocketListener}
   *
   * @return the listener set by the client application
   */
  public RocketListener getListener() {
    return listener;
  }


  /**
   * Gets the stored user mode
   *
   * @return user mode according to {@link UserModeEnum}
   */
  public UserModeEnum getUserMode() {
    String userModeName = SettingsPrefs.getUserMode(context);
    return UserModeEnum.getUserModeByName(userModeName);
  }

  /**
   * Applies a user mode by starting or stopping the service
   *
   * @param userMode user mode according to {@link UserModeEnum}
   */
  public void setUserMode(UserModeEnum userMode) {
    // A null mode throws NullPointerException here. This method does not persist the mode;
    // saveUserMode does.
    switch (userMode){
      case ENABLE:
        // The service is always stopped first, so enabling restarts it rather than leaving it
        // running.
        setUserMode(UserModeEnum.DISABLE);
        // On Android O and above, ENABLE only stops the service.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          context.startService(serviceIntent);
        }
        break;
      case DISABLE:
        context.stopService(serviceIntent);
        break;
      // LOW_MEMORY_SHOW and any other mode are applied as ENABLE.
      case LOW_MEMORY_SHOW:
        setUserMode(UserModeEnum.ENABLE);
        break;
      default:
        setUserMode(UserModeEnum.ENABLE);
        break;
    }
  }

  public void reapplyUserMode(){
    // Reads the stored mode, so setUserMode calls without saveUserMode are not reapplied.
    setUserMode(getUserMode());
  }

  /**
   * Set the usage strategy for killing the caller app
   */
  public void setCallerKillType(CallerKillType callerKillType) {
    SettingsPrefs.setCallerKillType(context, callerKillType);
  }

  /**
   * Stores the check interval
   *
   * @param checkInterval interval to store.
   */
  public void setCheckInterval(long checkInterval) {
    SettingsPrefs.setLastAssCryTime(context, checkInterval);
  }

  /**
   * Sets the listener for the client application
   *
   * @param listener the client's {@link RocketListener}
   */
  public void setListener(RocketListener listener) {
    // Stored statically and shared by every caller.
    RocketManager.listener = listener;
  }



  public void saveUserMode(UserModeEnum mode) {
    SettingsPrefs.setUserMode(context, mode.name());
  }

  // *********************public external access methods*****************
  /**
   * Disable the user's work mode
   */
  public void disable() {
    this.setUserMode(UserModeEnum.DISABLE);
  }
}
