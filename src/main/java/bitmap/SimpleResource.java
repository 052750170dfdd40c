/*
 * Wraps one value as a resource that reports a nominal size of one and has nothing to release.
 */
package bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import app.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }
    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // Takes the runtime class of the value, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
