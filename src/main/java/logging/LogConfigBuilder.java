/*
 * Each setter stores one value and returns the builder for chaining, and build copies the current
 * values into a new LogConfig. An unset level stays 0, which lets every Android log level pass the
 * config's level check, and an unset tag stays null.
 */
package logging;

/**
 * Builds a {@link LogConfig}: LogConfigBuilder.create().setDebug(b).setLevel(i).setTag(s).build().
 */
public class LogConfigBuilder {
  private boolean debug;
  private int level;
  private String tag;

  public static LogConfigBuilder create() {
    return new LogConfigBuilder();
  }

  public LogConfigBuilder setDebug(boolean debug) {
    this.debug = debug;
    return this;
  }

  public LogConfigBuilder setLevel(int level) {
    this.level = level;
    return this;
  }

  public LogConfigBuilder setTag(String tag) {
    this.tag = tag;
    return this;
  }

  public LogConfig build() {
    return new LogConfig(debug, level, tag);
  }
}
