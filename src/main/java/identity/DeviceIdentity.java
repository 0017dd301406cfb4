/*
 * Every getter goes through get, which first records an application context from the one it is
 * given. get then reads the named key from the device_identity preferences, making and storing a
 * random UUID without dashes the first time. isSupported tells only whether a context has been
 * recorded.
 */
package identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's identifiers (GUID, OUID, DUID, device id/key, standard ids): each one is made
 * once at random and kept in the app's own store, so it stays the same across runs.
 */
public final class DeviceIdentity {
    private static final String PREF_NAME = "device_identity";
    private static volatile Context sAppContext;

    private DeviceIdentity() {
    }

    public static void init(Context context) {
        // Only the first non-null context is kept; later ones are ignored, even if they differ.
        if (context != null && sAppContext == null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isSupported() {
        return sAppContext != null;
    }

    public static String getGuid(Context context) { return get(context, "guid"); }
    public static String getOuid(Context context) { return get(context, "ouid"); }
    public static String getDuid(Context context) { return get(context, "duid"); }
    public static String getDeviceId(Context context) { return get(context, "device_id"); }
    public static String getDeviceKey(Context context) { return get(context, "device_key"); }
    public static String getId(Context context) { return get(context, "id"); }
    public static String getStdId(Context context) { return get(context, "std_id"); }
    public static String getAltId(Context context) { return get(context, "alt_id"); }

    /**
     * Synchronized so that two first calls for one name cannot each make and store a different id;
     * with no context ever given it returns an empty string and stores nothing.
     */
    private static synchronized String get(Context context, String name) {
        init(context);
        if (sAppContext == null) {
            return "";
        }
        SharedPreferences sp = sAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(name, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background, but the value is already in the in-memory
            // preferences, so later reads in this process see it.
            sp.edit().putString(name, value).apply();
        }
        return value;
    }
}
