/*
 * A read-only property delegate maps the property name from camelCase to snake_case and reads that
 * key from `PreferenceStore`. The type of the default picks the typed getter; here Double is
 * supported and Float is not.
 */
package com.jallaren.mobileguard.util

import storage.PreferenceStore
import kotlin.reflect.KProperty

class SnakeCasePreference<T>(private val defaultValue: T) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Each uppercase letter becomes an underscore plus its lowercase form. For example,
        // `lastScanTime` becomes `last_scan_time`, and `URL` becomes `_u_r_l`.
        val key = StringBuilder().apply {
            property.name.forEach {
                if (it.isUpperCase()) append("_").append(it.lowercaseChar()) else append(it)
            }
        }.toString()
        // Any other default type, null included, throws `IllegalArgumentException`.
        return when (defaultValue) {
            is Int -> PreferenceStore.getInstance().getInt(key, defaultValue)
            is Long -> PreferenceStore.getInstance().getLong(key, defaultValue)
            is Double -> PreferenceStore.getInstance().getDouble(key, defaultValue)
            is Boolean -> PreferenceStore.getInstance().getBoolean(key, defaultValue)
            is String -> PreferenceStore.getInstance().getString(key, defaultValue)
            else -> throw IllegalArgumentException()
        } as T
    }

}
