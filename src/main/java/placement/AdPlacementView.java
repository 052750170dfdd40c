package placement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.library.ad.AdRequest;
import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdManager;
import com.library.ad.core.BaseAdResource;

/**
 * One ad placement as a screen uses it: loads the placement's ad, shows the loaded ad in a
 * container and passes the ad's events to the listener given to {@link #adContainer}. When there
 * is nothing to show, the listener hears the ad closed, so a screen waiting for the close goes on.
 */
public class AdPlacementView {
    private static String activityName;

    private final String placeId;
    private AdEventListener listener;

    public AdPlacementView(String placeId) {
        this.placeId = placeId;
    }

    public AdPlacementView adContainer(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        new AdRequest(placeId).load();
    }

    /** Loads the placement and shows its ad in the container once loaded. */
    public void load(final ViewGroup container) {
        new AdRequest(placeId).listener(new AdManager.AdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                show(container);
            }

            @Override
            public void onAdFailed(AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClosed(new AdInfo(placeId, null, null, 0), 0);
                }
            }
        }).load();
    }

    public void loadAd(ViewGroup container) {
        load(container);
    }

    public void loadInContainer(ViewGroup container) {
        load(container);
    }

    public void loadInto(ViewGroup container) {
        load(container);
    }

    public void loadAndShow(ViewGroup container) {
        load(container);
    }

    /** Shows the loaded ad in the container (null for ads that show themselves). */
    public void show(ViewGroup container) {
        if (container != null && container.getContext() instanceof Activity) {
            activityName = container.getContext().toString();
        }
        if (!AdManager.show(placeId, container, listener) && listener != null) {
            listener.onAdClosed(new AdInfo(placeId, null, null, 0), 0);
        }
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void showInContainer(ViewGroup container) {
        show(container);
    }

    public void showCached(ViewGroup container) {
        show(container);
    }

    public void attachTo(ViewGroup container) {
        show(container);
    }

    /** Whether the placement has a loaded ad waiting to be shown. */
    public static boolean hasAd(String placeId) {
        return AdManager.hasResult(placeId);
    }

    public static boolean isCached(String placeId) {
        return hasAd(placeId);
    }

    public static boolean isReady(String placeId) {
        return hasAd(placeId);
    }

    public static boolean hasCache(String placeId) {
        return hasAd(placeId);
    }

    public static boolean isPlacementLoaded(String placeId) {
        return hasAd(placeId);
    }

    public static boolean isPlacementEnabled(String placeId) {
        return hasAd(placeId);
    }

    /** The placement's loaded ads; call only when {@link #hasAd} is true. */
    public static BaseAdResource getAd(String placeId) {
        return (BaseAdResource) AdManager.getResult(placeId).getAdResource();
    }

    /** The activity an ad of a placement was last shown from, as its toString gives it. */
    public static String getActivityName() {
        return activityName;
    }

    /** Activity lifecycle callbacks with nothing to do unless overridden. */
    public abstract static class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
