/*
 * Five static getters that each return the same application context from AppContextHolder, so
 * callers using any of these names share one source.
 */
package appcontext;

import android.content.Context;

import app.support.AppContextHolder;

/** Hands out the application context kept by {@link AppContextHolder}. */
public class AppContextProvider {
    /**
     * Each getter asks the holder again on every call rather than keeping a copy here.
     */
    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context getApplicationContext() {
        return AppContextHolder.getContext();
    }

    public static Context currentContext() {
        return AppContextHolder.getContext();
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }
}
