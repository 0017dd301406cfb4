/*
 * Static logging front end shared by the whole app. Each level method drops empty messages and
 * prints to android.util.Log under a "Cloud." prefixed tag only while printLogEnabled is on. Warn,
 * error and their variants also send the message to HLogHelper whatever that switch says. All
 * switches are static state: setPrintLogEnabled keeps the alias flags and logging.Logger in step,
 * and dump changes switches from option strings.
 */
package utils;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.base.commonsdk.log.LogLevel;

import app.log.HLogHelper;

import java.io.PrintWriter;

public class CloudLog {
    public static boolean printLogEnabled = false;
    public static boolean debugOutputEnabled = true;
    private static boolean verboseEnabled = true;
    private static boolean threadNameEnabled = false;
    public static boolean secondaryLogEnabled = false;
    // Same as printLogEnabled, under the names some callers read; set with it.
    public static boolean isDebug = false;
    public static boolean isPrintLog = false;

    /**
     * Debug lines go only to the console, and only while printLogEnabled is on; nothing is sent to
     * HLog.
     */
    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_DEBUG, "Cloud.", tag, msg);
        }
    }

    public static void errorWithCaller(String tag, String s) {
        if (isEnabled()) {
            // Frame 0 is this method itself, so frame 1 is the caller, and its class name and line
            // number are appended after " --> ".
            StackTraceElement[] sts = new Throwable().getStackTrace();
            Log.e(tag, s + " --> " + sts[1].getClassName() + " ( " + sts[1].getLineNumber() + " )");
        }
    }

    public static void infoLong(String tag, String s) {
        if (isEnabled()) {
            int p = 1000;
            // Logs s in 1000-character chunks, each with an "info:" prefix. For example, 2500
            // characters log 0–1000, 1000–2000 and 2000–2500, with the last end clamped to the
            // length. An empty string logs nothing, and a null string throws on length().
            for (int i = 0; i * p < s.length(); i++) {
                int start = i * p;
                int end = (i + 1) * p;
                end = end > s.length() ? s.length() : end;
                Log.i(tag, "info:" + s.substring(start, end));
            }
        }
    }

    // Handles dump options: -v, -d and -h.
    public static void dump(PrintWriter pw, String[] args) {
        // Reads leading options in order and stops at the first argument that is null, empty or
        // lacks a leading '-'. The -v option and unknown options let the loop go on.
        int opti = 0;
        while (opti < args.length) {
            String opt = args[opti];
            if (opt == null || opt.length() <= 0 || opt.charAt(0) != '-') {
                break;
            }
            opti++;
            if ("-v".equals(opt)) {
                verboseEnabled = true;
            } else if ("-d".equals(opt)) {
                // -d makes printLog prefix every console line with the thread name, and returning
                // here ignores any later options.
                threadNameEnabled = true;
                debugOutputEnabled = true;
                pw.println("sDebug open...");
                return;
            } else if ("-h".equals(opt)) {
                pw.println("Cloud dump options:");
                pw.println("    d[debug]: open all debug switch.");
                return;
            } else {
                pw.println("Unknown argument: " + opt + "; use -h for help");
            }
        }
    }

    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_ERROR, "Cloud.", tag, msg);
        }
        // The HLog error entry is written regardless of printLogEnabled.
        HLogHelper.INSTANCE.logError("Cloud." + tag, msg);
    }

    /**
     * Unlike error, this does not skip empty messages, and the throwable is appended through
     * string concatenation, e.g. "load failed: java.io.IOException".
     */
    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_ERROR, "Cloud.", tag, msg + ": " + throwable);
        }
        HLogHelper.INSTANCE.logError("Cloud." + tag, msg + ": " + throwable);
    }

    public static boolean isEnabled() {
        return printLogEnabled;
    }

    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_INFO, "Cloud.", tag, msg);
        }
    }

    /**
     * Builds the Android tag from prefix and tag, so "Cloud." plus "Sync" gives "Cloud.Sync", and
     * prepends the thread name when that switch is on. A level other than the five checked prints
     * nothing.
     */
    private static void printLog(LogLevel level, String prefix, String tag, String msg) {
        String output = prefix + tag;
        if (threadNameEnabled) {
            msg = "[" + Thread.currentThread().getName() + "]" + msg;
        }
        if (LogLevel.LOG_LEVEL_VERBOSE == level) {
            Log.v(output, msg);
        } else if (LogLevel.LOG_LEVEL_DEBUG == level) {
            Log.d(output, msg);
        } else if (LogLevel.LOG_LEVEL_INFO == level) {
            Log.i(output, msg);
        } else if (LogLevel.LOG_LEVEL_WARN == level) {
            Log.w(output, msg);
        } else if (LogLevel.LOG_LEVEL_ERROR == level) {
            Log.e(output, msg);
        }
    }

    public static void printMessage(String message) {
        // A null message is sent to uploadLogs as an empty string.
        HLogHelper.INSTANCE.uploadLogs(message == null ? "" : message);
    }

    public static void setPrintLogEnabled(boolean aPrintLogEnabled) {
        // Sets the master flag, both alias flags and logging.Logger together so every reader sees
        // the same value, then logs the new value at info level whatever it is.
        printLogEnabled = aPrintLogEnabled;
        isDebug = isPrintLog = aPrintLogEnabled;
        logging.Logger.setLogEnabled(aPrintLogEnabled);
        Log.i("Cloud..CloudLogUtil", "updatePrintLogFlag2 sQeAssert = " + printLogEnabled);
    }

    public static void verbose(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // 需要打印log文件开启日志
        if (printLogEnabled) {
            // Verbose output needs both printLogEnabled and verboseEnabled, and it never reaches
            // HLog.
            if (!verboseEnabled) {
                return;
            }
            printLog(LogLevel.LOG_LEVEL_VERBOSE, "Cloud.", tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_WARN, "Cloud.", tag, msg);
        }
        HLogHelper.INSTANCE.logWarning("Cloud." + tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_WARN, "Cloud.", tag, msg + ": " + throwable);
        }
        HLogHelper.INSTANCE.logWarning("Cloud." + tag, msg + ": " + throwable);
    }

    public static void warnUnlessSuppressed(String tag, String msg, boolean booleancheck) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (printLogEnabled) {
            // A true booleancheck suppresses only the console line; the HLog warning below is
            // written either way.
            if (!booleancheck) {
                printLog(LogLevel.LOG_LEVEL_WARN, "Cloud.", tag, msg);
            }
        }
        HLogHelper.INSTANCE.logWarning("Cloud." + tag, msg);
    }

    /**
     * The short names v, d, i, w and e forward to verbose, debug, info, warn and error, so they
     * share the same empty-message and switch checks.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * A line that is always kept in the HLog file (as info on the console when printing is on).
     */
    public static void infoKeptInFile(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (printLogEnabled) {
            printLog(LogLevel.LOG_LEVEL_INFO, "Cloud.", tag, msg);
        }
        // The HLog entry is written through logWarning, so it carries warning level even though
        // the console line is info.
        HLogHelper.INSTANCE.logWarning("Cloud." + tag, msg);
    }
}
