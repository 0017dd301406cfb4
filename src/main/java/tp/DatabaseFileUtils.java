/*
 * Builds intents for other apps' screens and starts them. One intent comes from an action, an
 * optional package and a JSON object whose values become typed extras; the other is a package's
 * launcher intent. Both add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android
 * requires a new task for starts from other contexts. The first reports failure by throwing, the
 * second by returning false.
 */
package tp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Starts other apps' screens for the pages' jump APIs.
 */
public final class DatabaseFileUtils {
    private DatabaseFileUtils() {
    }

    /**
     * Starts the activity for action (in packageName when given) with extra's keys as intent extras.
     * Throws IllegalArgumentException when action is empty or no activity takes the intent.
     */
    public static void startActivityWithExtras(Context context, String action, String packageName, JSONObject extra) {
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("action is empty");
        }
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = extra.opt(key);
                // Integer and Long are tested before the general Number case so they keep their
                // integer extra types; any other number, such as a parsed 1.5, is put as a double.
                if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Number) {
                    intent.putExtra(key, ((Number) value).doubleValue());
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    intent.putExtra(key, value.toString());
                } else if (value != null && value != JSONObject.NULL) {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new IllegalArgumentException("no activity for " + action, e);
        }
    }

    /** Opens packageName's launcher screen; false when it is not installed or has none. */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
