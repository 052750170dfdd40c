package com.library.ad.data.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.net.RequestManager;

/** The ad images: loaded through the app's Volley queue and bitmap cache (app.net.RequestManager). */
public class ImageFetcher {
    private static ImageFetcher instance;
    private final RequestManager requestManager;

    private ImageFetcher(Context context) {
        requestManager = RequestManager.getInstance(context);
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    /** An ad without this image (no url) gets the listener's error. */
    public void loadImage(String url, ImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("no image url"));
            return;
        }
        requestManager.loadImage(url, listener);
    }

    /** Loads the image into the cache (or from it) and hands it to the listener. */
    public void fetch(String url, ImageLoader.ImageListener listener) {
        loadImage(url, listener);
    }
}
