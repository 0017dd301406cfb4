/*
 * Routes log calls to CloudLog: d and debug both go to its debug level, and e and error both go to
 * its error level, with the tag and message passed unchanged.
 */
package common;

import utils.CloudLog;

/** Logs through {@link CloudLog}. */
public class LogUtil {
    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLog.error(tag, msg);
    }

    public static void error(String tag, String msg) {
        CloudLog.error(tag, msg);
    }
}
