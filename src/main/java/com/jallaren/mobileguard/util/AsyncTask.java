package com.jallaren.mobileguard.util;

/**
 * The app's AsyncTask: the platform's android.os.AsyncTask, whose lifecycle it keeps unchanged.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
