/*
 * Decodes PNG images bundled on the classpath into Bitmaps or BitmapDrawables, either on the
 * calling thread or in the background. The async methods post the decode to one shared worker
 * HandlerThread named "ImageLoad". They then post the result through a main-looper Handler, so
 * callbacks run on the UI thread. Both handlers are static, shared by all callers and created on
 * first use. One worker thread runs posts one at a time, in order, so async results come back in
 * the order they were requested.
 */
package com.jallaren.rocket.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader2 {
    static Handler workerHandler;
    static HandlerThread workerThread;
    private static Handler mainHandler;
    private static Bitmap decodeBitmap(Context context, ImagesResourceEnum imagesResource) {
        // The path comes from ImagesResourceEnum and is resolved against the classpath root, not
        // the app's res folder.
        InputStream inputStream = context.getClassLoader().getResourceAsStream(imagesResource.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        // Marks the bitmap as 240 dpi, so a drawable measured against screen density scales it;
        // e.g. on a 480 dpi screen a 100-pixel-wide image gets an intrinsic width of 200.
        bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
        try {
            // The stream is closed only after decoding; a failure to close is just logged.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    static Bitmap loadBitmap(Context context, ImagesResourceEnum resource) {
        return decodeBitmap(context, resource);
    }

    public static void loadBitmapAsync(final Context context, final ImagesResourceEnum resource, final ResultCallback<Bitmap> callback) {
        // Load data. We need asynchronous.
        Handler handler = getWorkerHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The decode runs on the worker thread so the caller's thread is not blocked.
                final Bitmap bitmap = loadBitmap(context, resource);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because getMainHandler is bound to the main
                        // looper.
                        callback.onResult(bitmap);
                    }
                });
            }
        });
    }
    public static BitmapDrawable getBitmapDrawable(Context context, ImagesResourceEnum resource) {
        Bitmap bitmap = decodeBitmap(context, resource);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void loadBitmapDrawableAsync(final Context context, final ImagesResourceEnum resource, final ResultCallback<BitmapDrawable> callback) {
        // Load data. We need asynchronous.
        Handler handler = getWorkerHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(context, resource);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The drawable is built on the main thread from the decoded bitmap and the
                        // context's resources, which supply the target density.
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        callback.onResult(drawable);
                    }
                });
            }
        });
    }
    public static Handler getWorkerHandler() {
        // Built once from the worker thread's looper and reused on later calls.
        if (workerHandler == null) {
            workerHandler = new Handler(getWorkerThread().getLooper());
        }
        return workerHandler;
    }

    public static HandlerThread getWorkerThread() {
        // Starts a new thread when none exists yet or the previous one is no longer alive.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("ImageLoad");
            workerThread.start();
        }
        return workerThread;
    }

    public static Handler getMainHandler() {
        // Bound to the main looper, so runnables posted here run on the UI thread whichever thread
        // posts them.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Receives the loaded result on the main thread.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
