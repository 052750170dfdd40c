package remoteconfig;

/**
 * Told by {@link RemoteConfigManager} when the remote values have been updated.
 */
public interface RemoteConfigCallbacks {
  void onUpdated();

  class Adapter implements RemoteConfigCallbacks {
    @Override
    public void onUpdated() {
    }
  }
}
