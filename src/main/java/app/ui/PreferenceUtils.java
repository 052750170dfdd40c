/*
 * Typed read and write helpers over SharedPreferences that pick the getter or editor method from
 * the runtime type of the default or value. The forms without a file argument use a private file
 * named after the package name, while getPreferences opens any named file. Reads of an unsupported
 * type return null and writes of an unsupported type throw.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobileguard.MobileGuardApplication;

import java.util.Set;

/**
 * 全局共享存储工具类
 *
 */
public class PreferenceUtils {
    /**
     * Resolved when the class loads, so the application instance must exist before first use.
     */
    private static final String packageName = MobileGuardApplication.getInstance().getPackageName();

    /**
     * 从sp中取出key对应的值
     */
    public static <T> T getPreference(SharedPreferences sharedPreferences, String key, T defaultValue) {
        T result;
        // The default's runtime type picks the getter: a default of 0 boxes to Integer and reads
        // with getInt, and a null default falls through every branch and returns null without
        // reading. A key stored with another type makes the getter throw ClassCastException.
        if (defaultValue instanceof String) {
            String preference = sharedPreferences.getString(key, (String) defaultValue);
            result = (T) preference;
        } else if (defaultValue instanceof Integer) {
            int preference = sharedPreferences.getInt(key, (Integer) defaultValue);
            result = (T) Integer.valueOf(preference);
        } else if (defaultValue instanceof Boolean) {
            boolean preference = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            result = (T) Boolean.valueOf(preference);
        } else if (defaultValue instanceof Float) {
            float preference = sharedPreferences.getFloat(key, (Float) defaultValue);
            result = (T) Float.valueOf(preference);
        } else if (defaultValue instanceof Long) {
            long preference = sharedPreferences.getLong(key, (Long) defaultValue);
            result = (T) Long.valueOf(preference);
        } else if (defaultValue instanceof Set) {
            Set<String> preference = sharedPreferences.getStringSet(key, (Set<String>) defaultValue);
            result = (T) preference;
        } else {
            result = null;
        }
        return result;
    }

    public static <T> T getPreferenceWithDefault(String key, T defaultValue) {
        return getPreference(getPreferences(packageName), key, defaultValue);
    }

    /**
     * 获取sp文件的存储对象
     */
    public static SharedPreferences getPreferences(String name) {
        // MODE_PRIVATE limits the file to this app.
        return MobileGuardApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 往sp中存储数据
     */
    public static void putPreference(SharedPreferences sharedPreferences, String key, Object value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            edit.putStringSet(key, (Set<String>) value);
        } else {
            // Null or any other type, such as a Double, throws before anything is written.
            throw new RuntimeException("未知类型,无法存储");
        }
        // apply updates memory at once and writes to disk in the background, so a failed write is
        // not reported.
        edit.apply();
    }

    /**
     * Writes to the package-named file, the same one getPreferenceWithDefault reads.
     */
    public static void savePreference(String key, Object value) {
        putPreference(getPreferences(packageName), key, value);
    }
}
