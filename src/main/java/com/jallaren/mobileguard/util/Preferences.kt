/*
 * A property delegate keeps a value in a fixed private `SharedPreferences` file, using the
 * delegated property's name as the key. The runtime type of the default chooses the typed getter
 * on read. The runtime type of the new value chooses the typed putter on write. Only Boolean, Int,
 * Long, Float and String are accepted; any other type, null included, throws
 * `IllegalArgumentException`.
 */
package com.jallaren.mobileguard.util

import android.content.Context
import com.jallaren.mobileguard.MobileGuardApplication
import kotlin.reflect.KProperty

class Preferences<T>(private val defaultValue: T) {

    /**
     * The preferences object is fetched again on each access rather than cached.
     */
    private val prefs
        get() = MobileGuardApplication.getApp().getSharedPreferences(
            "com.jallaren.aotkiller_preferences",
            Context.MODE_PRIVATE
        )

    private fun readValue(key: String, default: T): T {
        val res: Any = when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is String -> prefs.getString(key, default) as String
            else -> throw IllegalArgumentException()
        }
        // The cast is unchecked, so a mismatched T fails later at the call site.
        @Suppress("UNCHECKED_CAST") return res as T
    }

    private fun writeValue(key: String, value: T) {
        val prefsWriter = prefs.edit()
        // The `when` yields the editor, and `apply` then commits the change asynchronously.
        when (value) {
            is Boolean -> prefsWriter.putBoolean(key, value)
            is Int -> prefsWriter.putInt(key, value)
            is Long -> prefsWriter.putLong(key, value)
            is Float -> prefsWriter.putFloat(key, value)
            is String -> prefsWriter.putString(key, value)
            else -> throw IllegalArgumentException()
        }.apply()
    }

    /**
     * A property named `darkMode` reads and writes the key `darkMode` unchanged.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(property.name, defaultValue)
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = writeValue(property.name, value)

}
