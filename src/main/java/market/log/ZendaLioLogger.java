/*
 * Writes Android log lines under one shared tag, each shaped as "[module] message ,
 * [Thread:name_id_tid] ", with an optional stack trace appended. logError and logInfo stay silent
 * until setEnabled(true) flips the static flag, while logErrorMessage, logErrorWithCause,
 * logInfoMessage and logWarning write regardless. Every log call funnels through buildFullMessage,
 * which applies String.format only when arguments are given.
 */
package market.log;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;

@SuppressWarnings("unused")
public class ZendaLioLogger {

    private static final String TAG = "market_download_client";

    /**
     * Public and unsynchronized; it defaults to false, so the gated methods drop output until
     * enabled.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        ZendaLioLogger.enabled = enabled;
    }

    public static void logError(String module, Throwable tr, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, buildFullMessage(module, tr, msg, args));
    }

    public static void logInfo(String module, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, buildMessage(module, msg, args));
    }

    /**
     * Without arguments, msg is returned untouched, so a literal % in it is not parsed. A bad
     * pattern or mismatched arguments prints the stack trace and falls back to the raw msg instead
     * of throwing.
     */
    private static String formatMessage(String msg, Object... args) {
        if (args == null || args.length <= 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Throwable tr) {
            tr.printStackTrace();
            return msg;
        }
    }

    private static String buildMessage(String module, String msg, Object... args) {
        return buildFullMessage(module, null, msg, args);
    }

    private static String buildFullMessage(String module, Throwable tr, String msg, Object... args) {
        return "[" + module + "] " + formatMessage(msg, args) + " " + threadInfo()
                + (tr == null ? "" : " \r\nthrowable: " + stackTraceToString(tr));
    }

    /**
     * Null and empty both yield "null". Otherwise elements are joined with CRLF plus five spaces,
     * e.g. [a, b] gives "a\r\n     b". The counter stops advancing at size-1, so no separator
     * follows the last element.
     */
    public static <T> String collectionToString(@Nullable Collection<T> c) {
        if (c == null || c.isEmpty()) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int size = c.size();
        int i = 0;
        for (T elem : c) {
            sb.append(elem);
            if (i < size - 1) {
                sb.append("\r\n     ");
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Prints the trace into an in-memory stream and decodes it as UTF-8; any failure yields
     * "null".
     */
    private static String stackTraceToString(Throwable tr) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             PrintStream ps = new PrintStream(bos)) {
            tr.printStackTrace(ps);
            return bos.toString("UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
            return "null";
        }
    }

    private static String threadInfo() {
        Thread thread = Thread.currentThread();
        return ", [Thread:" + thread.getName() + "_" + thread.getId() + "_" + android.os.Process.myTid() + "] ";
    }

    public static void logErrorMessage(String module, String msg, Object... args) {
        Log.e(TAG, buildMessage(module, msg, args));
    }

    public static void logErrorWithCause(String module, Throwable tr, String msg, Object... args) {
        Log.e(TAG, buildFullMessage(module, tr, msg, args));
    }

    public static void logInfoMessage(String module, String msg, Object... args) {
        Log.i(TAG, buildMessage(module, msg, args));
    }

    public static void logWarning(String module, String msg, Object... args) {
        Log.w(TAG, buildMessage(module, msg, args));
    }
}
