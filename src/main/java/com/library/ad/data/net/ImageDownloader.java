/*
 * Keeps one process-wide instance that hands every image load to the single ImageFetcher, so both
 * share one queue and cache.
 */
package com.library.ad.data.net;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

/** The ad images under their other name: see {@link ImageFetcher}. */
public class ImageDownloader {
    private static ImageDownloader instance;
    private final ImageFetcher fetcher;

    private ImageDownloader(Context context) {
        fetcher = ImageFetcher.getInstance(context);
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new ImageDownloader(context);
        }
        return instance;
    }

    public void loadImage(String url, ImageLoader.ImageListener listener) {
        fetcher.loadImage(url, listener);
    }
}
