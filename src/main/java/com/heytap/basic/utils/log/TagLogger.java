package com.heytap.basic.utils.log;

import androidx.annotation.NonNull;

/**
 * A tool for log, the tag will add a prefix.
 */
public class TagLogger {

    /**
     * Holder idiom: the shared "BasicUtils" instance is built on the first get(), and class
     * loading makes that happen once. It has no own logger, so it uses the default log.
     */
    private static final class LoggerHolder {
        private static final TagLogger instance = new TagLogger("BasicUtils");
    }

    /**
     * Used as the message by the throwable-only overloads. With DebugLogger the throwable text
     * follows on the next line.
     */
    private static final String MSG_ERROR = "error occurred with ";

    /**
     * volatile so the double-checked locking in getDefaultLog publishes a fully built DebugLogger
     * to other threads.
     */
    private static volatile Logger2 sDefaultLog;

    /**
     * Example: prefix "BasicUtils" gives "BasicUtils.%s", and tag "Sync" becomes
     * "BasicUtils.Sync".
     */
    private final String mPrefixFormat;

    /**
     * Null means the shared default log is used. It can be replaced later through setLogger.
     */
    private Logger2 mLog;

    /**
     * Default constructor.
     * @param prefix prefix, set it as your module name or you project name, for better debug.
     */
    public TagLogger(String prefix) {
        this(prefix, null);
    }

    /**
     * Get common module logger.
     */
    public static TagLogger get() {
        return LoggerHolder.instance;
    }

    /**
     * Get default log tool.
     */
    public static Logger2 getDefaultLog() {
        if (sDefaultLog == null) {
            synchronized (TagLogger.class) {
                // The second check under the lock stops two racing threads from each creating a
                // separate DebugLogger.
                if (sDefaultLog == null) {
                    sDefaultLog = new DebugLogger();
                }
            }
        }
        return sDefaultLog;
    }

    /**
     * Set common module debug outputs enable.
     * @param isDebug the debug switch of the common module logger.
     */
    public static void setDebug(boolean isDebug) {
        get().setIsDebug(isDebug);
    }

    /**
     * Constructor.
     * @param prefix prefix, set it as your module name or you project name, for better debug.
     * @param log custom log tool.
     */
    public TagLogger(String prefix, Logger2 log) {
        // The prefix becomes part of a format string, so a '%' in it is read as a format directive
        // by getTag.
        mPrefixFormat = prefix + ".%s";
        mLog = log;
    }

    public void d(String tag, String msg) {
        debug(tag, msg, null);
    }

    public void e(String tag, String msg) {
        error(tag, msg, null);
    }

    public void i(String tag, String msg) {
        info(tag, msg, null);
    }

    public void v(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public void w(String tag, String msg) {
        warn(tag, msg, null);
    }

    public void d(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public void i(String tag, String msg, Throwable tr) {
        info(tag, msg, tr);
    }

    public void v(String tag, String msg, Throwable tr) {
        verbose(tag, msg, tr);
    }

    public void w(String tag, String msg, Throwable tr) {
        warn(tag, msg, tr);
    }

    public void d(String tag, String format, Object... args) {
        // Formatting happens here, before the debug switch is checked. Its cost and any
        // IllegalFormatException occur even when nothing is printed.
        debug(tag, String.format(format, args), null);
    }

    public void e(String tag, String format, Object... args) {
        error(tag, String.format(format, args), null);
    }

    public void i(String tag, String format, Object... args) {
        info(tag, String.format(format, args), null);
    }

    public void v(String tag, String format, Object... args) {
        // Delegates to the throwable overload with null, which gives the same output as formatting
        // here.
        v(tag, (Throwable) null, format, args);
    }

    public void w(String tag, String format, Object... args) {
        warn(tag, String.format(format, args), null);
    }

    public void d(String tag, Throwable tr, String format, Object... args) {
        debug(tag, String.format(format, args), tr);
    }

    public void e(String tag, Throwable tr, String format, Object... args) {
        error(tag, String.format(format, args), tr);
    }

    public void i(String tag, Throwable tr, String format, Object... args) {
        info(tag, String.format(format, args), tr);
    }

    public void v(String tag, Throwable tr, String format, Object... args) {
        verbose(tag, String.format(format, args), tr);
    }

    public void w(String tag, Throwable tr, String format, Object... args) {
        warn(tag, String.format(format, args), tr);
    }

    /**
     * Log debug msg with an throwable exception occurred.
     */
    public void d(String tag, @NonNull Throwable tr) {
        debug(tag, MSG_ERROR, tr);
    }

    /**
     * Subclasses may override this to customize the real outputs.
     */
    protected void debug(String tag, String msg, Throwable tr) {
        getLog().d(getTag(tag), msg, tr);
    }

    /**
     * Log error msg with an throwable exception occurred.
     */
    public void e(String tag, @NonNull Throwable tr) {
        error(tag, MSG_ERROR, tr);
    }

    /**
     * Subclasses may override this to customize the real outputs.
     */
    protected void error(String tag, String msg, Throwable tr) {
        getLog().e(getTag(tag), msg, tr);
    }

    /**
     * Get logger.
     */
    public Logger2 getLog() {
        // mLog is read on every call, so setLogger takes effect on the next log call. A null
        // logger falls back to the shared default.
        return mLog == null ? getDefaultLog() : mLog;
    }

    protected String getTag(String tag) {
        // A null tag becomes "null" in the output, for example "BasicUtils.null".
        return String.format(mPrefixFormat, tag);
    }

    /**
     * Log Info msg with an throwable exception occurred.
     */
    public void i(String tag, @NonNull Throwable tr) {
        info(tag, MSG_ERROR, tr);
    }

    /**
     * Subclasses may override this to customize the real outputs.
     */
    protected void info(String tag, String msg, Throwable tr) {
        getLog().i(getTag(tag), msg, tr);
    }

    /**
     * Get debug switch status of the log tool.
     */
    public boolean isDebug() {
        return getLog().isDebug();
    }

    /**
     * Set debug.
     */
    public void setIsDebug(boolean isDebug) {
        // This acts on whichever logger is current. With the default log, it switches the shared
        // DebugLogger for every TagLogger that has no logger of its own. A custom Logger2 that
        // keeps the default setDebug ignores it.
        getLog().setDebug(isDebug);
    }

    public void setLogger(Logger2 log) {
        mLog = log;
    }

    /**
     * Log verbose msg with an throwable exception occurred.
     */
    public void v(String tag, @NonNull Throwable tr) {
        verbose(tag, MSG_ERROR, tr);
    }

    /**
     * Subclasses may override this to customize the real outputs.
     */
    protected void verbose(String tag, String msg, Throwable tr) {
        getLog().v(getTag(tag), msg, tr);
    }

    /**
     * Log warn msg with an throwable exception occurred.
     */
    public void w(String tag, @NonNull Throwable tr) {
        warn(tag, MSG_ERROR, tr);
    }

    /**
     * Subclasses may override this to customize the real outputs.
     */
    protected void warn(String tag, String msg, Throwable tr) {
        getLog().w(getTag(tag), msg, tr);
    }

}
