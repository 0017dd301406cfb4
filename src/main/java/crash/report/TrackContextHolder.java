/*
 * Keeps the first non-null Context given to setContextOnce; later calls are ignored, while a null
 * leaves it settable.
 */
package crash.report;

import android.content.Context;

public class TrackContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContextOnce(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx;
    }
}
