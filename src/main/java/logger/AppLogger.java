package logger;

/**
 * Untagged debug, info and warning lines; written through {@link logging.AppLogger}.
 */
public class AppLogger {
  public static void logDebug(String message) {
    logging.AppLogger.d(message);
  }

  public static void logInfo(String message) {
    logging.AppLogger.i(message);
  }

  public static void logWarning(String message) {
    logging.AppLogger.getLogger(null).warn(message);
  }
}
