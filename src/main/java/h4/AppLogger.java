package h4;

import utils.CloudLog;

/**
 * Logs through {@link CloudLog}. verboseLogEnabled follows CloudLog's print switch and
 * contentLogEnabled (whole response bodies) its secondary switch, both set by
 * logging.Logger.setLogEnabled.
 */
public class AppLogger {
    public static boolean verboseLogEnabled = CloudLog.printLogEnabled;
    public static boolean contentLogEnabled = CloudLog.printLogEnabled && CloudLog.secondaryLogEnabled;

    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        CloudLog.error(tag, msg);
    }
}
