/*
 * Drives one ad source's load for a placement and hands its outcome to a single LoadCallback.
 * load() stamps the shared AdInfo with placement, model and waterfall order, tracks a 201 event
 * and calls the subclass's performLoad; the subclass later calls a success or failure helper, and
 * every helper ends in succeed or fail. Those two take and clear the callback first, so only the
 * first outcome is delivered and a destroyed request delivers none. InnerAdEventListener forwards
 * the ad's later events to whatever listener the show has put on the result.
 */
package com.library.ad.core;

import com.library.ad.log.AdLog;
import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;

import java.util.Collections;

/**
 * One ad source's load for a placement. A subclass starts the SDK's load in
 * {@link #performLoad(int)} and reports its end through notifyLoadSuccess/reportSuccess or
 * notifyLoadFailure/reportFailure; the ad's later events go to {@link #getInnerAdEventListener()}.
 */
public abstract class BaseAdRequest<T> implements Comparable {

    /** Hears how one request's load ends; called once. */
    public interface LoadCallback {
        void onLoaded(BaseAdRequest request, BaseAdResult result);

        void onFailed(BaseAdRequest request, String reason);
    }

    private final String source;
    private final String unitId;
    private final AdInfo adInfo;
    private final BaseAdResult adResult;
    private final InnerAdEventListener innerAdEventListener = new InnerAdEventListener();
    private LoadCallback loadCallback;
    private int order;
    protected boolean destroyed;

    public BaseAdRequest(String source, String unitId) {
        this.source = source;
        this.unitId = unitId;
        // Placement id and model are unknown here; load() sets them on this same AdInfo, which the
        // result also holds.
        this.adInfo = new AdInfo(null, source, unitId, 0);
        this.adResult = new BaseAdResult(adInfo);
    }

    /**
     * Loads for the placement: the callback hears once. False when no load could be started (the
     * callback has then heard the failure).
     */
    public boolean load(String placeId, int adModel, int order, int count, LoadCallback callback) {
        adInfo.setPlaceId(placeId);
        adInfo.setAdModel(adModel);
        this.order = order;
        // The callback must be stored before performLoad, because an SDK that answers at once
        // reaches succeed or fail, which read it.
        this.loadCallback = callback;
        AdEventTracker.track(new AdEvent(adInfo, 201, source));
        boolean started;
        // An exception from the SDK counts as a load that never started, so the caller hears a
        // failure instead of the exception.
        try {
            started = performLoad(count);
        } catch (RuntimeException e) {
            AdLog.log(adResult.getTag(), "load threw " + e);
            started = false;
        }
        // If performLoad returned false after already reporting, fail finds the callback cleared
        // and only logs, so the callback still hears once.
        if (!started) {
            fail("not_started", "no load started");
        }
        return started;
    }

    protected abstract boolean performLoad(int count);

    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getPlaceId() {
        return adInfo.getPlaceId();
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public BaseAdResult getAdResult() {
        return adResult;
    }

    public InnerAdEventListener getInnerAdEventListener() {
        return innerAdEventListener;
    }

    /**
     * With the callback cleared, a result arriving after destroy is logged but neither tracked nor
     * passed on.
     */
    public void onDestroy() {
        destroyed = true;
        loadCallback = null;
    }

    /** Orders requests as their place config lists them. */
    @Override
    public int compareTo(Object o) {
        // Ascending by order: requests with orders 2 and 0 sort with the order-0 one first. Any
        // other type of argument throws ClassCastException.
        return Integer.compare(order, ((BaseAdRequest) o).order);
    }

    /**
     * One ad in a list, so the resource's max count is 1.
     */
    protected BaseAdResource<T> wrapAds(T ad) {
        return new BaseAdResource<>(source, Collections.singletonList(ad));
    }

    protected BaseAdResource<T> buildResult(T ad) {
        return wrapAds(ad);
    }

    protected void notifyLoadSuccess(String message, BaseAdResource<T> resource) {
        succeed(message, adResult, resource);
    }

    protected void notifyLoadFailure(String message, Object error) {
        // String.valueOf turns a null error into the text "null" instead of throwing.
        fail(message, String.valueOf(error));
    }

    protected void reportSuccess(String message, BaseAdResource<T> resource) {
        succeed(message, adResult, resource);
    }

    /**
     * The given result gets the resource and goes to the callback, while the 202 event still uses
     * this request's AdInfo.
     */
    protected void reportSuccessWithAdResult(String message, BaseAdResult result, BaseAdResource<T> resource) {
        succeed(message, result, resource);
    }

    protected void reportFailure(String message, int errorCode) {
        // Error code 3 becomes the reason "code 3".
        fail(message, "code " + errorCode);
    }

    protected void reportFailure(String message, String error) {
        fail(message, error);
    }

    void succeed(String message, BaseAdResult result, BaseAdResource<T> resource) {
        AdLog.log(result.getTag(), message);
        // Taking and clearing the callback before anything else makes the first outcome the only
        // one delivered; a later call finds null and just logs.
        LoadCallback callback = loadCallback;
        loadCallback = null;
        if (destroyed || callback == null) {
            return;
        }
        result.setAdResource(resource);
        AdEventTracker.track(new AdEvent(adInfo, 202, source));
        callback.onLoaded(this, result);
    }

    void fail(String message, String reason) {
        AdLog.log(adResult.getTag(), message + ": " + reason);
        LoadCallback callback = loadCallback;
        loadCallback = null;
        if (destroyed || callback == null) {
            return;
        }
        AdEventTracker.track(new AdEvent(adInfo, 203, reason));
        callback.onFailed(this, reason);
    }

    /**
     * Passes the loaded ad's own events to the listener of the placement's show, under the names
     * the requests call.
     */
    public class InnerAdEventListener {
        private AdEventListener target() {
            // The listener is set by AdManager.show, so events before a show go to an empty
            // AdCallback whose alias defaults end without effect.
            AdEventListener listener = adResult.getAdListener();
            return listener != null ? listener : new AdCallback() {
            };
        }

        public void notifyClick(AdInfo adInfo, int i) {
            target().onAdClicked(adInfo, i);
        }

        public void notifyShow(AdInfo adInfo, int i) {
            target().onAdShown(adInfo, i);
        }

        public void notifyFail(AdInfo adInfo, int i) {
            target().onAdFailed(adInfo, i);
        }

        public void onAdClick(AdInfo adInfo, int i) {
            target().onAdClicked(adInfo, i);
        }

        public void onAdShow(AdInfo adInfo, int i) {
            target().onAdShown(adInfo, i);
        }

        /** A native ad's click (the only event its SDK reports after the load). */
        public void onAdEvent(AdInfo adInfo, int i) {
            target().onAdClicked(adInfo, i);
        }
    }
}
