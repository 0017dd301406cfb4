/*
 * Static logging helpers in pairs of aliases (d, debug and log; i and info; w and warning; e and
 * error), each forwarding the tag and message unchanged to the matching CloudLog level.
 */
package logutil;

import utils.CloudLog;

/** Logs through {@link CloudLog}; its switches follow CloudLog's print switch (logging.Logger.setLogEnabled). */
public class LogUtils {
    /**
     * Both switches take CloudLog.printLogEnabled's value once, when this class is initialized,
     * and none of the methods here read them.
     */
    public static boolean enabled = CloudLog.printLogEnabled;
    public static boolean isDebug = CloudLog.printLogEnabled;

    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void warning(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLog.error(tag, msg);
    }

    public static void error(String tag, String msg) {
        CloudLog.error(tag, msg);
    }
}
