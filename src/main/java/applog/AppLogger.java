package applog;

/**
 * Logs how many apps a scan found; written through {@link logging.AppLogger}.
 */
public class AppLogger {
  public static void logAppCount(int count) {
    logging.AppLogger.log("app count = " + count);
  }
}
