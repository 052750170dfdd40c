package remoteconfig;

/**
 * Takes the listeners of remote-config updates; no remote values arrive in this build, so none is
 * told.
 */
public class RemoteConfigManager {
  private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

  public static RemoteConfigManager getInstance() {
    return INSTANCE;
  }

  public void addListener(RemoteConfigCallbacks listener) {
  }
}
