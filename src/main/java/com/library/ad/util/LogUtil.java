/*
 * Static forwarders to AdLog, one untagged and one with a tag; the private constructor keeps the
 * class from being instantiated.
 */
package com.library.ad.util;

import com.library.ad.log.AdLog;

public class LogUtil {
    private LogUtil() {
    }

    public static void log(String message) {
        AdLog.log(message);
    }

    public static void logWithTag(String tag, String message) {
        AdLog.log(tag, message);
    }
}
