package remoteconfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of remote-config updates and tells each of them when values arrive.
 */
public class RemoteConfigManager {
  private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

  private final List<RemoteConfigCallbacks> listeners = new CopyOnWriteArrayList<>();

  public static RemoteConfigManager getInstance() {
    return INSTANCE;
  }

  public void addListener(RemoteConfigCallbacks listener) {
    listeners.add(listener);
  }

  /** Called when new remote values have been stored. */
  public void notifyUpdated() {
    for (RemoteConfigCallbacks listener : listeners) {
      listener.onUpdated();
    }
  }
}
