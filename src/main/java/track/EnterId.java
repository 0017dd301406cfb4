package track;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The entry the user came in from (enter_id of the track events and of web page urls). Apps that
 * open the cloud by package are mapped to their module's entry id.
 */
public final class EnterId {
    private static final Map<String, String> PACKAGE_TO_MODULE = new HashMap<>();

    static {
        PACKAGE_TO_MODULE.put("com.android.contacts", "contact");
        PACKAGE_TO_MODULE.put("com.coloros.gallery3d", "album");
        PACKAGE_TO_MODULE.put("com.coloros.note", "note");
        PACKAGE_TO_MODULE.put("com.android.mms", "sms");
        PACKAGE_TO_MODULE.put("com.android.calendar", "calendar");
        PACKAGE_TO_MODULE.put("com.coloros.soundrecorder", "record");
        PACKAGE_TO_MODULE.put("com.android.settings", "settings");
    }

    public static volatile String enterId = "";

    private EnterId() {
    }

    public static String getEnterId() {
        return enterId;
    }

    public static void setEnterId(String id) {
        enterId = id == null ? "" : id;
    }

    /** The current entry id as sent in url params; "0" when the user came from no other entry. */
    public static String getCurrentEnterIdIndex() {
        return TextUtils.isEmpty(enterId) ? "0" : enterId;
    }

    /** Maps a caller package to its entry id; an unknown package is its own id. */
    public static String mapPackageToEnterId(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String module = PACKAGE_TO_MODULE.get(packageName);
        return module == null ? packageName : mapAppToEnterId(module);
    }

    /** The entry id of a module opened from its own app, as "app#01photo_album". */
    public static String mapAppToEnterId(String app) {
        if (TextUtils.isEmpty(app)) {
            return "";
        }
        String name = app.toLowerCase(Locale.ROOT);
        if ("album".equals(name) || "gallery".equals(name)) {
            return "app#01photo_album";
        }
        if ("record".equals(name)) {
            return "app#01recording";
        }
        if ("settings".equals(name)) {
            return "setting#01cloud";
        }
        return "app#01" + name;
    }

    /**
     * Takes the launching package of an activity (its referrer) as the new entry when it is
     * another app. Returns whether an entry id is known afterwards.
     */
    public static boolean checkEnterFromChange(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Activity activity = (Activity) context;
            Uri referrer = activity.getReferrer();
            String from = referrer != null ? referrer.getHost() : activity.getCallingPackage();
            if (!TextUtils.isEmpty(from) && !from.equals(activity.getPackageName())) {
                setEnterId(mapPackageToEnterId(from));
            }
        }
        return !TextUtils.isEmpty(enterId);
    }
}
