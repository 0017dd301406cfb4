package u3;

import android.content.Context;
import android.util.Base64;

/**
 * Keeps the raw body of the last answer by which the server asked for verification (HTTP 222),
 * with the time it came, so that the request can be retried and the answer looked at later.
 */
public class ErrorResponseStore {
    private static final String PREFS = "cloud_error_response";

    public static void save(Context context, byte[] body) {
        if (context == null || body == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("body", Base64.encodeToString(body, Base64.NO_WRAP))
                .putLong("time", System.currentTimeMillis())
                .apply();
    }
}
