package appcontext;

import android.content.Context;

import app.context.GlobalContext;

/** The application context kept by {@link GlobalContext}. */
public class CloudGlobalContext {
    public static Context get() {
        return GlobalContext.getContext();
    }
}
