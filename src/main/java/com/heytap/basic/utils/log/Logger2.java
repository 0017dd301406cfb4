package com.heytap.basic.utils.log;

/**
 * A log tool supply a simple interface for normal logging.
 */
public interface Logger2 {

    /**
     * Normal debug log.
     * @param tag tag.
     * @param msg message.
     * @param tr {@link Throwable}.
     */
    int d(String tag, String msg, Throwable tr);

    /**
     * Error log.
     * @param tag tag.
     * @param msg message.
     * @param tr {@link Throwable}.
     */
    int e(String tag, String msg, Throwable tr);

    /**
     * Info log.
     * @param tag tag.
     * @param msg message.
     * @param tr {@link Throwable}.
     */
    int i(String tag, String msg, Throwable tr);

    /**
     * Is debug ?
     * @return true for debug, false for not.
     */
    default boolean isDebug() {
        // By default the switch is always off and setDebug does nothing. A logger that implements
        // only the five level methods therefore always reports false and ignores setDebug.
        return false;
    }

    /**
     * Set debug switch.
     * @param debug true for debug, false for not.
     */
    default void setDebug(boolean debug) {

    }

    /**
     * Verbose log.
     * @param tag tag.
     * @param msg message.
     * @param tr {@link Throwable}.
     */
    int v(String tag, String msg, Throwable tr);

    /**
     * Warn log.
     * @param tag tag.
     * @param msg message.
     * @param tr {@link Throwable}.
     */
    int w(String tag, String msg, Throwable tr);

}
