/*
 * Holds the application context taken from whatever context is passed in.
 */
package app.common;

import android.content.Context;

public final class ContextHolder {

    public final Context appContext;

    public ContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }
}
