package app.logging;

/**
 * Untagged log lines; written through {@link logging.AppLogger}.
 */
public class AppLogger {
  public static void log(String message) {
    logging.AppLogger.log(message);
  }
}
