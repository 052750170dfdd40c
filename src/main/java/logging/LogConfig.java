package logging;

/**
 * What a log listener is set up with: debug mode, the lowest level logged and the default tag.
 */
public class LogConfig {
  final boolean debug;
  final int level;
  final String tag;

  LogConfig(boolean debug, int level, String tag) {
    this.debug = debug;
    this.level = level;
    this.tag = tag;
  }

  public int getLevel() {
    return level;
  }

  public String getTag() {
    return tag;
  }
}
