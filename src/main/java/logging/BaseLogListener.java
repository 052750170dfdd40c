package logging;

import android.util.Log;

/**
 * Decides what {@link AppLogger} writes; a line goes to logcat only when isLoggable allows it.
 */
public abstract class BaseLogListener {
  protected final LogConfig config;

  public BaseLogListener(LogConfig config) {
    this.config = config;
  }

  public abstract boolean isLoggable(int level, String tag);

  void log(int level, String tag, String message) {
    if (tag == null) {
      tag = config.getTag();
    }
    if (level >= config.getLevel() && isLoggable(level, tag)) {
      Log.println(level, tag, String.valueOf(message));
    }
  }
}
