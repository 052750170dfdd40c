package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobileguard.MobileGuardApplication;

/**
 * The values the app receives from its remote configuration, under snake_case keys, in the
 * "remote_config" preferences file. A double is kept as its raw long bits.
 */
public class PreferenceStore {
  private static PreferenceStore instance;
  private final SharedPreferences prefs;

  private PreferenceStore(Context context) {
    prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
  }

  public static synchronized PreferenceStore getInstance() {
    if (instance == null) {
      instance = new PreferenceStore(MobileGuardApplication.getInstance());
    }
    return instance;
  }

  public int getInt(String key, int def) {
    return prefs.getInt(key, def);
  }

  public long getLong(String key, long def) {
    return prefs.getLong(key, def);
  }

  public double getDouble(String key, double def) {
    return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : def;
  }

  public boolean getBoolean(String key, boolean def) {
    return prefs.getBoolean(key, def);
  }

  public String getString(String key, String def) {
    return prefs.getString(key, def);
  }
}
