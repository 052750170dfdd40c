/*
 * Every logging method has an empty body, so each call, tagged or not, discards its message and
 * produces no output.
 */
package com.jallaren.mobileguard.util;

public class AppLog {
    public static void logVerbose(String message) {
    }

    public static void logVerboseTagged(String tag, String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logDebugTagged(String tag, String message) {
    }

    public static void logError(String msg) {
    }

    public static void logErrorTagged(String tag, String message) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logTagged(String tag, String message) {
    }
}
