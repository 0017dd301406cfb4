/*
 * Implements Logger2 by forwarding each level to android.util.Log, but only while a per-instance
 * debug flag is on; otherwise every level call returns 0 and writes nothing. A non-null Throwable
 * is joined to the message after a newline in its toString form, not as a stack trace.
 */
package com.heytap.basic.utils.log;

import android.util.Log;

public class DebugLogger implements Logger2 {
    /**
     * Starts false, so a new instance logs nothing until setDebug(true) is called.
     */
    private boolean isDebug = false;

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        // Calls isDebug() rather than reading the field, so a subclass overriding isDebug changes
        // the gate for all five levels.
        if (!isDebug()) {
            return 0;
        }
        if (tr == null) {
            return Log.d(tag, msg);
        }
        return Log.d(tag, msg + '\n' + tr);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        if (!isDebug()) {
            return 0;
        }
        if (tr == null) {
            return Log.e(tag, msg);
        }
        return Log.e(tag, msg + '\n' + tr);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        if (!isDebug()) {
            return 0;
        }
        if (tr == null) {
            return Log.i(tag, msg);
        }
        return Log.i(tag, msg + '\n' + tr);
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        if (!isDebug()) {
            return 0;
        }
        if (tr == null) {
            return Log.v(tag, msg);
        }
        return Log.v(tag, msg + '\n' + tr);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        if (!isDebug()) {
            return 0;
        }
        if (tr == null) {
            return Log.w(tag, msg);
        }
        return Log.w(tag, msg + '\n' + tr);
    }

}
