package tools;

import android.content.Context;

/** Strings in the app's default preferences file, where the DNS answer's quick-app URLs are kept. */
public class PrefUtils {
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
