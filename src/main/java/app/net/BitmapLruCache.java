/*
 * Process-wide bitmap cache for Volley's ImageLoader, backed by one LruCache whose size is counted
 * in bytes, so the least recently used bitmaps are evicted once their total passes the limit.
 */
package app.net;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import androidx.core.graphics.BitmapCompat;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    private BitmapLruCache() {
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes because sizeOf returns byte counts; for
        // example, two 1000×1000 ARGB_8888 bitmaps of 4,000,000 bytes each cannot both stay
        // cached.
        cache = new LruCache<String, Bitmap>(1024 * 1024 * 5) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return BitmapCompat.getAllocationByteCount(value);
            }

        };
    }

    public static BitmapLruCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * The JVM loads Holder on the first getInstance call, so the single instance is created lazily
     * and only once, even across threads.
     */
    private static final class Holder {

        private static final BitmapLruCache INSTANCE = new BitmapLruCache();

    }

}
