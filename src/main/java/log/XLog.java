package log;

import utils.CloudLog;

/** The log as the secure-password dialog names it: the app's CloudLog. */
public final class XLog {
    private XLog() {
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }
}
