package app.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.load.Key;
import app.util.Preconditions;

/**
 * A basic {@link Key} implementation that wraps the given object
 * whose implementation of {@link #equals(Object)} and {@link #hashCode()} is used to check for
 * equality.
 */
public final class ObjectKey implements Key {
    private final Object key;

    public ObjectKey(@NonNull Object key) {
        // Null is rejected here, so equals, hashCode and updateDigest never need null checks.
        this.key = Preconditions.checkNotNull(key);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The digest comes from toString(), not equals(). Objects with the same string form feed
        // identical bytes even if equals() says they differ.
        messageDigest.update(key.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Equality and hashing defer entirely to the wrapped object.
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + key +
                '}';
    }
}
