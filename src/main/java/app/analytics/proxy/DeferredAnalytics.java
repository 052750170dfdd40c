package app.analytics.proxy;

import android.os.Bundle;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.AnalyticsApi;
import deferred.ComponentProvider;
import deferred.DeferredComponent;

/**
 * Analytics wrapper that forwards calls once the deferred analytics instance becomes available.
 */
public class DeferredAnalytics implements AnalyticsApi {

  // Holds the deferred handle until the analytics instance arrives, then the instance itself.
  private volatile Object delegate;

  /**
   * The deferred handle is stored before whenReady is called, so getDelegate returns null until
   * setDelegate replaces it with the instance.
   */
  public DeferredAnalytics(DeferredComponent<AnalyticsApi> analyticsDeferred) {
    delegate = analyticsDeferred;
    analyticsDeferred.whenReady(DeferredAnalytics.this::setDelegate);
  }

  private void setDelegate(ComponentProvider provider) {
    delegate = provider.get();
  }

  /**
   * Null while delegate still holds the deferred handle; forwarding methods then drop the call.
   */
  private AnalyticsApi getDelegate() {
    Object current = delegate;
    return current instanceof AnalyticsApi ? (AnalyticsApi) current : null;
  }

  /**
   * Always empty, even after analytics arrives; this call is never forwarded.
   */
  @Override
  @NonNull
  public Map<String, Object> getUserProperties(boolean getUserProperties) {
    return Collections.emptyMap();
  }

  @Override
  @NonNull
  public AnalyticsApi.Handle registerListener(
      @NonNull String topic, @NonNull AnalyticsApi.Listener callback) {

    // Read the volatile field once so the type check and the cast see the same value.
    Object current = delegate;
    if (current instanceof AnalyticsApi) {
      return ((AnalyticsApi) current).registerListener(topic, callback);
    }

    // Register a deferred subscriber for now; it forwards to the real one once analytics is
    // available.
    DeferredComponent analyticsDeferred = (DeferredComponent) current;
    // Reached only while delegate still holds the deferred handle, since only the handle or the
    // instance is ever stored there.
    return new DeferredEventSubscriber(topic, callback, analyticsDeferred);
  }

  @Override
  public void clearConditionalUserProperty(@NonNull String eventName, @Nullable String appId, @Nullable Bundle bundle) {
  }

  /**
   * Events logged before analytics is ready are dropped, not queued.
   */
  @Override
  public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle) {
    AnalyticsApi analytics = getDelegate();
    if (analytics != null) {
      analytics.logEvent(origin, name, bundle);
    }
  }

  @Override
  public int getMaxUserProperties(@NonNull String name) {
    return 0;
  }

  @Override
  @NonNull
  public List<AnalyticsApi.ConditionalProperty> getConditionalUserProperties(@NonNull String origin, @Nullable String prefix) {
    return Collections.emptyList();
  }

  @Override
  public void setUserProperty(@NonNull String origin, @NonNull String prefix, @NonNull Object value) {
    AnalyticsApi analytics = getDelegate();
    if (analytics != null) {
      analytics.setUserProperty(origin, prefix, value);
    }
  }

  @Override
  public void setConditionalUserProperty(@NonNull AnalyticsApi.ConditionalProperty conditionalUserProperty) {
  }

  /**
   * Handle given out before analytics exists; event names are buffered until the real handle is
   * registered.
   */
  private static class DeferredEventSubscriber implements AnalyticsApi.Handle {

    private static final Object NO_OP_MARKER = new Object();

    // Stores the Subscriber or NO_OP_MARKER if we no longer want to observe events.
    private volatile Object subscriber;

    @GuardedBy("this")
    private Set<String> pendingEventNames = new HashSet<>();

    private DeferredEventSubscriber(
        String topic, AnalyticsApi.Listener callback, DeferredComponent<AnalyticsApi> analyticsDeferred) {

      analyticsDeferred.whenReady(
          analyticsProvider -> {
            if (subscriber == NO_OP_MARKER) {
              return;
            }
            AnalyticsApi.Handle currentSubscriber =
                ((AnalyticsApi) analyticsProvider.get()).registerListener(topic, callback);
            // Publish the real handle first so later calls skip the buffer; the lock below then
            // hands over the names queued so far.
            subscriber = currentSubscriber;
            synchronized (DeferredEventSubscriber.this) {
              if (!pendingEventNames.isEmpty()) {
                currentSubscriber.registerEventNames(pendingEventNames);
                // Replace rather than clear, because the real handle received this same set
                // object.
                pendingEventNames = new HashSet<>();
              }
            }
          });
    }

    @Override
    public void registerEventNames(@NonNull Set<String> eventNames) {
      // Store the event names on the delegate.
      Object currentSubscriber = subscriber;
      if (currentSubscriber == NO_OP_MARKER) {
        // Events are no longer observed.
        return;
      }

      if (currentSubscriber != null) {
        // Subscriber is now the real handle.
        ((AnalyticsApi.Handle) currentSubscriber).registerEventNames(eventNames);
        return;
      }
      // Real handle is not yet created; keep the names until it is.
      synchronized (DeferredEventSubscriber.this) {
        // Duplicate names collapse, since the buffer is a set.
        pendingEventNames.addAll(eventNames);
      }
    }
  }

}
