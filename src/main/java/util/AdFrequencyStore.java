/*
 * Keeps one lazily created store over the private "ad_frequency" preferences, opened with the ad
 * library's context on the first getInstance() call. putLong writes a single value.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.ad.AdLibrary;

/** Stores when each placement last showed an ad (key "key_place_frequency_" + place id). */
public class AdFrequencyStore {
    private static AdFrequencyStore instance;

    private final SharedPreferences prefs;

    private AdFrequencyStore(Context context) {
        prefs = context.getSharedPreferences("ad_frequency", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two first callers cannot each build a store. AdLibrary.getContext() must
     * already return a context, because the constructor calls getSharedPreferences on it.
     */
    public static synchronized AdFrequencyStore getInstance() {
        if (instance == null) {
            instance = new AdFrequencyStore(AdLibrary.getContext());
        }
        return instance;
    }

    public void putLong(String key, long value) {
        // apply() queues the disk write and returns at once.
        prefs.edit().putLong(key, value).apply();
    }
}
