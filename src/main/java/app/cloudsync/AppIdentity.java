/*
 * Supplies device identifiers (a GUID, a device id and a device key) from DeviceIdentity, but only
 * once the license flag in a persisted key-value store is true. Until then each getter returns an
 * empty string. The GUID is persisted after it is read, while the id and the key are kept in
 * volatile static fields for the life of the process. getOpenId builds on getGuid.
 */
package app.cloudsync;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.context.GlobalContext;
import identity.DeviceIdentity;
import kv.store.CachedKvStore;

public class AppIdentity {
    private static volatile String sDeviceKey = "";
    private static volatile String sDeviceId = "";

    @WorkerThread
    public static String getGuid(Context context) {
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(context, "CloudAppStdId");
        // A stored GUID is returned even if the license flag is now false.
        String s = cachedKvStore.getString("GUID", "");
        if (!TextUtils.isEmpty(s)) {
            return s;
        }
        // identifiers are only read once the license flag is set
        boolean b = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        if (!b) {
            return "";
        }
        DeviceIdentity.init(context);
        s = DeviceIdentity.getGuid(context);
        if (!TextUtils.isEmpty(s)) {
            // Only non-empty values are stored, so an empty result is looked up again on the next
            // call.
            cachedKvStore.putString("GUID", s);
        }
        return s != null ? s : "";
    }

    @WorkerThread
    public static String getCachedDeviceId(Context context) {
        // A null or empty cached value fails this check, so that result is fetched again on the
        // next call.
        if (!TextUtils.isEmpty(sDeviceId)) return sDeviceId;

        boolean b = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        if (!b) return "";

        DeviceIdentity.init(context);
        sDeviceId = DeviceIdentity.getDeviceId(context);

        return sDeviceId != null ? sDeviceId : "";
    }

    @WorkerThread
    public static String getCachedDeviceKey(Context context) {
        if (!TextUtils.isEmpty(sDeviceKey)) return sDeviceKey;

        boolean b = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        if (!b) return "";

        DeviceIdentity.init(context);
        sDeviceKey =  DeviceIdentity.getDeviceKey(context);
        return sDeviceKey != null ? sDeviceKey : "";
    }

    public static String getOpenId() {
        // Example: GUID "ab12" and user id 0 give "OPENID-ab12-0"; with no GUID yet the result is
        // "OPENID--0".
        return "OPENID-" + getGuid(GlobalContext.getContext()) + "-" + AppIdHeaderUtils.getSystemUserId();
    }

}
