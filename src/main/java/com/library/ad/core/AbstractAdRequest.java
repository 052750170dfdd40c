/*
 * Lets a subclass turn an SDK's array or list of ads into a BaseAdResource with nulls dropped,
 * then report it. A null or empty resource becomes a failure with "no ads". Otherwise the optional
 * DataCacheListener sees the list before the success goes out with the request's own result.
 */
package com.library.ad.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request whose SDK hands over a list of native ads; the list can be looked at before it is
 * cached ({@link DataCacheListener}).
 */
public abstract class AbstractAdRequest<T> extends BaseAdRequest<T> {

    public interface DataCacheListener<T> {
        void onBeforeCache(List<T> cacheAdList);
    }

    private DataCacheListener<T> dataCacheListener;

    public AbstractAdRequest(String source, String unitId) {
        super(source, unitId);
    }

    public AbstractAdRequest<T> dataCacheListener(DataCacheListener<T> listener) {
        this.dataCacheListener = listener;
        return this;
    }

    protected BaseAdResource<T> wrapAds(T[] ads) {
        // A null array becomes a null list, which wrapAdList turns into an empty resource, so
        // reporting it ends in a "no ads" failure.
        return wrapAdList(ads == null ? null : Arrays.asList(ads));
    }

    protected BaseAdResource<T> wrapAdList(List<T> ads) {
        List<T> list = new ArrayList<>();
        if (ads != null) {
            for (T ad : ads) {
                if (ad != null) {
                    list.add(ad);
                }
            }
        }
        return new BaseAdResource<>(getSource(), list);
    }

    protected void notifyLoaded(String message, BaseAdResource<T> resource) {
        notifyLoadedWithResult(message, getAdResult(), resource);
    }

    protected void notifyLoadedWithResult(String message, BaseAdResult result, BaseAdResource<T> resource) {
        if (resource == null || resource.getAdList().isEmpty()) {
            // The caller's message goes with the failure, and the cache listener is not called.
            fail(message, "no ads");
            return;
        }
        if (dataCacheListener != null) {
            dataCacheListener.onBeforeCache(resource.getAdList());
        }
        succeed(message, result, resource);
    }

    protected void notifyLoadFailed(String message, String error) {
        fail(message, error);
    }
}
