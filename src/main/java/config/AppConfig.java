package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * The app's served settings by key (stored as the server sent them); a key not yet served reads as
 * the caller's default.
 */
public class AppConfig {
    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(MobileGuardApplication.getApp());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
