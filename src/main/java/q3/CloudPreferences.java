package q3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's settings values kept in its default preferences file (<package>_preferences): server
 * URLs from the DNS answer, the quick-app DNS URL and when it was stored, the cipher's public key.
 */
public class CloudPreferences {
    private static final String KEY_2048_PUBLIC_KEY = "key_2048_public_key";
    private static final String KEY_QUICK_DNS_URL = "key_quick_dns_url";
    private static final String KEY_DNS_UPDATE_TIME = "key_dns_update_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The cipher's stored public key, or defaultValue when none is stored. */
    public static String get(Context context, String defaultValue) {
        return prefs(context).getString(KEY_2048_PUBLIC_KEY, defaultValue);
    }

    public static void set(Context context, String publicKey) {
        prefs(context).edit().putString(KEY_2048_PUBLIC_KEY, publicKey).apply();
    }

    public static String getQuickDnsUrl(Context context) {
        return prefs(context).getString(KEY_QUICK_DNS_URL, "");
    }

    /** The stored quick DNS answer; empty until one is stored. */
    public static String getQuickDnsRecord(Context context) {
        return getQuickDnsUrl(context);
    }

    /** Stores the quick DNS URL and stamps the time; an empty URL clears both. */
    public static void setQuickDnsUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_QUICK_DNS_URL, url)
                .putLong(KEY_DNS_UPDATE_TIME, TextUtils.isEmpty(url) ? 0L : System.currentTimeMillis()).apply();
    }

    public static long getDnsUpdateTime(Context context) {
        return prefs(context).getLong(KEY_DNS_UPDATE_TIME, 0L);
    }
}
