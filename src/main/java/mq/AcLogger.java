package mq;

import account.hostconfig.LogSink;
import utils.CloudLog;

/** The account layer's log: through CloudLog, and to the LogSink that ServiceClient installs. */
public class AcLogger {
    private static volatile LogSink logSink;

    public static void setLogSink(LogSink sink) {
        logSink = sink;
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
        LogSink sink = logSink;
        if (sink != null) sink.logInfo(tag, msg);
    }

    public static void error(String tag, String msg) {
        CloudLog.error(tag, msg);
        LogSink sink = logSink;
        if (sink != null) sink.logError(tag, msg);
    }
}
