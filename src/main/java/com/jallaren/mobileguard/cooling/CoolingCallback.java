/*
 * Declares abstract hooks for start, progress updates carrying flags and an EventCallback, a
 * result carrying an OptimizeListener, and finish; subclasses supply all behaviour.
 */
package com.jallaren.mobileguard.cooling;

import app.callback.OptimizeListener;

/**
 * 降温器回调方法
 */
public abstract class CoolingCallback {

	public abstract void onStart();

    /**
     * @param progress 进度
     */
    public abstract void onUpdate(double progress, boolean isUserApp, boolean succeed, EventCallback callback);

	public abstract void onResult(OptimizeListener optimizeListener);

	public abstract void onFinish();
	
}
