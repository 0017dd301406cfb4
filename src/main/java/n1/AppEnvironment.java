/*
 * Gives one shared instance through two accessors that return the same object, and three static
 * context getters that each return AppContextHolder's context, so callers may use any of them
 * interchangeably.
 */
package n1;

import android.content.Context;

import app.support.AppContextHolder;

/** The app's environment: its application context, kept by {@link AppContextHolder}. */
public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public static AppEnvironment get() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    public static Context getEnvironment() {
        return AppContextHolder.getContext();
    }
}
