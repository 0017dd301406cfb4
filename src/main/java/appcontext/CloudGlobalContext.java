package appcontext;

import android.content.Context;

import app.support.AppContextHolder;

/** The application context kept by {@link AppContextHolder}. */
public class CloudGlobalContext {
    public static Context get() {
        return AppContextHolder.getContext();
    }
}
