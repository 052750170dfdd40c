/*
 * Abstract keyed object cache; each load and store call receives an ObjectSerializer.
 */
package com.jallaren.mobileguard.cooling;

public abstract class ObjectCache {
    public abstract Object load(String key, ObjectSerializer objectSerializer);

    public abstract void store(String key, Object data, ObjectSerializer objectSerializer);
}
