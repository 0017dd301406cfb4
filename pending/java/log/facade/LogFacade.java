/*
 * Static entry point for logging that forwards each call to one shared LogDelegate, a
 * DefaultLogDelegate built by init. Every log method checks the volatile delegate and silently
 * drops the call until init has run, so init must come first or messages are lost. The debug
 * switch, flushing and the enabled setting go straight to LogDebugSwitch, LogBootstrap and
 * LogSettings and do not need the delegate.
 */
package log.facade;

import android.content.Context;

import logparams.LogCallback;
import logparams.LogEvent;
import logparams.LogInitParams;
import logcore.DefaultLogDelegate;
import logcore.LogBootstrap;
import logcore.LogDebugSwitch;
import log.LogDelegate;
import logcore.LogSettings;

import java.util.Objects;

public final class LogFacade {

    /**
     * Written once under lock and then read without it; volatile makes a non-null value visible to
     * other threads together with the state that init gave it.
     */
    private static volatile LogDelegate delegate = null;
    private static final byte[] lock = new byte[0];

    public static void init(LogInitParams initParams) {
        Objects.requireNonNull(initParams, "initParams is null.");

        // Double-checked creation. The delegate is fully initialised in a local before it is
        // published, so no thread sees a half-built one. Later init calls, even with other params,
        // change nothing.
        if (delegate == null) {
            synchronized (lock) {
                if (delegate == null) {
                    LogDelegate created = new DefaultLogDelegate();
                    created.init(initParams);
                    delegate = created;
                }
            }
        }
    }

    public static void setDebug(boolean value) {
        LogDebugSwitch.setDebug(value);
    }

    /**
     * The event and callback are passed on unchanged; before init the call is dropped and the
     * callback is not reached from here.
     */
    public static void logEvent(LogEvent event, LogCallback logCallback) {
        if (delegate != null) {
            delegate.logEvent(event, logCallback);
        }
    }

    public static void flush() {
        LogBootstrap.flush();
    }

    public static void logVerbose(String tag, String message) {
        if (delegate != null) {
            delegate.verbose(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (delegate != null) {
            delegate.debug(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (delegate != null) {
            delegate.info(tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (delegate != null) {
            delegate.warn(tag, message);
        }
    }

    public static void logWarning(String tag, String message, Throwable throwable) {
        if (delegate != null) {
            delegate.warning(tag, message, throwable);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (delegate != null) {
            delegate.error(tag, message, throwable);
        }
    }

    public static void logTrace(String tag, String message, Throwable throwable) {
        if (delegate != null) {
            delegate.trace(tag, message, throwable);
        }
    }

    public static void setEnabled(final Context context, final boolean enabled) {
        LogSettings.setEnabled(context, enabled);
    }

    public static synchronized boolean isEnabled(final Context context) {
        return LogSettings.isEnabled(context);
    }

}
