/*
 * Keeps one process-wide Context. init stores the application context when there is one, hands it
 * to AppContextHolder and stamps the first init time. getContext returns null with a warning
 * before init; otherwise it returns the stored context, first replacing it if that context reports
 * a different application context.
 */
package app.context;

import appcontext.CloudGlobalContext;

import android.content.Context;

import utils.CloudLog;

public class GlobalContext {

    private static final String TAG = "CloudGlobalContext";

    private static volatile Context context;
    private static long initTime;

    public static Context getContext() {
        if (context == null) {
            CloudLog.warn(TAG, "get context is null, may not initialized!");
            return null;
        }

        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            context = appContext;
            CloudLog.debug(TAG, "CloudGlobalContext upgraded to ApplicationContext");
        }

        return context;
    }

    /**
     * The same as getContext, for Kotlin callers.
     */
    public static Context get() {
        return getContext();
    }

    public static long getInitTime() {
        return initTime;
    }

    public static void init(Context ctx) {
        if (ctx == null) {
            CloudLog.error(TAG, "set context is null!");
            return;
        }

        Context appContext = ctx.getApplicationContext();
        context = appContext != null ? appContext : ctx;
        app.support.AppContextHolder.init(context);

        // Only the first successful init sets the time; later inits and a null ctx leave it as it
        // is.
        if (initTime == 0) {
            initTime = System.currentTimeMillis();
        }

        CloudLog.debug(TAG, "CloudGlobalContext initialized");
    }
}
