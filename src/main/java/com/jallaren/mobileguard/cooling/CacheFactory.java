/*
 * Lazily builds one shared FileCache for type "obj" from the first caller's context; synchronized
 * so concurrent first calls create only one.
 */
package com.jallaren.mobileguard.cooling;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CacheFactory {
    private static List<Integer> ids = new ArrayList<Integer>();

    private static ObjectCache instance;

    public synchronized static ObjectCache getInstance(Context context) {
        if (instance == null)
            instance = new FileCache(context, "obj");
        return instance;
    }

}
