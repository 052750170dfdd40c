package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Least Recently Used (LRU) cache bounded by the total size of its entries.
 * <p>
 * {@link #getSize} can be overridden to customize the entry size for determining total size.
 *
 * @param <T> The type of the key, must implement equals and hashcode()
 * @param <Y> The type of the value.
 */
public class LruCache2<T, Y> {
    /**
     * The true flag gives access order. Iteration starts at the least recently used entry, and
     * each get or put moves its key to the end.
     */
    private final Map<T, Y> map = new LinkedHashMap<>(100, 0.75f, true);
    /**
     * Running total of getSize for the non-null values stored.
     */
    private long size;
    private long maxSize;

    public LruCache2(long size) {
        this.maxSize = size;
    }

    private void evictToMaxSize() {
        trimToSize(maxSize);
    }

    /**
     * Removes all entries from the cache.
     */
    public void evictAll() {
        trimToSize(0);
    }

    /**
     * Returns the item in the cache for the given key or null if no such item exists.
     *
     * @param key The key to check.
     */
    @Nullable
    public synchronized Y get(@NonNull T key) {
        return map.get(key);
    }

    /**
     * Returns the max size of this cache.
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Adds the given item to the cache with the given key and returns any previous entry for the
     * given key that may have already been in the cache.
     * <p>
     * If the size of the item is not smaller than the max cache size, the item will not be added to
     * the cache and instead {@link #onEntryEvicted(Object, Object)} will be called synchronously with
     * the given key and item.
     *
     * @param key  The key to add the item at.
     * @param item The item to add.
     */
    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        // An item at least as large as maxSize is never stored. It is handed straight to
        // onEntryEvicted, and any existing entry for the key stays.
        final long itemSize = getSize(item);
        if (itemSize >= maxSize) {
            onEntryEvicted(key, item);
            return null;
        }
        // A null item is still stored but adds nothing to the total.
        if (item != null) {
            size += itemSize;
        }
        Y old = map.put(key, item);

        // Replacing a key subtracts the old size. Eviction is reported only when the old value
        // differs by equals.
        if (old != null) {
            size -= getSize(old);
            // Only notify if they are actually different.
            if (!old.equals(item)) {
                onEntryEvicted(key, old);
            }
        }

        // Trimming happens after the new entry is in, so it removes older entries first. With
        // default sizes and maxSize 3, a fourth distinct key evicts the least recently used one.
        evictToMaxSize();
        return old;
    }

    /**
     * Removes the item at the given key and returns the removed item if present, and null otherwise.
     *
     * @param key The key to remove the item at.
     */
    @Nullable
    public synchronized Y remove(@NonNull T key) {
        // Removal does not call onEntryEvicted.
        Y value = map.remove(key);
        if (value != null) {
            size -= getSize(value);
        }
        return value;
    }

    /**
     * Removes entries from the least recently used end until the total is at most size. The
     * callback runs after each entry leaves the map.
     */
    protected synchronized void trimToSize(long size) {
        Map.Entry<T, Y> last;
        Iterator<Map.Entry<T, Y>> cacheIterator;
        while (this.size > size) {
            cacheIterator = map.entrySet().iterator();
            last = cacheIterator.next();
            final Y toRemove = last.getValue();
            this.size -= getSize(toRemove);
            final T key = last.getKey();
            cacheIterator.remove();
            onEntryEvicted(key, toRemove);
        }
    }

    /**
     * The default counts each entry as 1, so maxSize acts as an entry count.
     */
    protected int getSize(@Nullable Y item) {
        return 1;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param key  The key of the evicted item.
     * @param item The evicted item.
     */
    protected void onEntryEvicted(@NonNull T key, @Nullable Y item) {
        // optional override
    }
}
