/*
 * A stateless no-op transformation shared as one instance: transform hands back the input resource
 * unchanged, whatever output size is asked for.
 */
package bitmap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import load.ResourceTransformation;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements ResourceTransformation<T> {

    private static final ResourceTransformation<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        // One object serves every T because the instance holds no state of type T.
        return (IdentityTransformation<T>) INSTANCE;
    }

    private IdentityTransformation() {

    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context,
                                 @NonNull Resource<T> resource,
                                 int outWidth,
                                 int outHeight) {
        return resource;
    }

    /**
     * Adds no bytes to the digest, so this transformation leaves the cache key unchanged.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
