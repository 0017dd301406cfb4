/*
 * Supplies identity headers for outgoing OkHttp requests and keeps one device ID per install.
 * getDeviceId reads the ID lazily from persistent storage and generates and saves a new one only
 * when none is stored. It then caches the ID in a static field for the life of the process. Above
 * Android Q the ID lives in CloudSettingsStore, otherwise in the app_server_config key-value file,
 * under the same key in both places.
 */
package app.cloudsync;

import android.content.Context;
import android.os.Build;

import utils.CloudLog;

import cloud.velverex.CloudSettingsStore;

import java.util.UUID;

import kv.store.CachedKvStore;

import okhttp3.Request;

public class AppIdHeaderUtils {
    /**
     * Volatile is needed for the double-checked locking in getDeviceId, so other threads see the
     * assigned ID without taking the lock.
     */
    private static volatile String cachedDeviceId;

    private AppIdHeaderUtils() {
    }

    public static void addIdentityHeaders(Context context, Request.Builder builder) {
        builder.header("OCLOUD-GUID", AppIdentity.getGuid(context));
        builder.header("OCLOUD-DUID", AppIdentity.getCachedDeviceKey(context));
        builder.header("OCLOUD-OUID", AppIdentity.getCachedDeviceId(context));
        // builder.header replaces any earlier value with the same name.
        builder.header("OCLOUD-OS-UID", String.valueOf(getSystemUserId()));
    }

    private static String generateDeviceId() {
        // Produces "Ocloud" followed by the 32 hex characters of a random UUID with its hyphens
        // removed, 38 characters in total.
        return "Ocloud" + UUID.randomUUID().toString().replace("-", "");
    }

    public static int getSystemUserId() {
        // An Android uid is the user ID times 100000 plus the app ID, so for example uid 1010123
        // gives system user 10.
        int uid = android.os.Process.myUid() / 100000;
        CloudLog.info("CloudAppIDHeaderUtils", "getCurrentSystemUserId() systemUserId = " + uid);
        return uid;
    }

    public static String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            synchronized (AppIdHeaderUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // generating and storing a different ID.
                if (cachedDeviceId == null) {
                    String deviceId;
                    deviceId = readStoredDeviceId(context);
                    // An empty stored value is treated as missing, so a new ID is generated.
                    if (deviceId != null && !deviceId.isEmpty()) {
                        cachedDeviceId = deviceId;
                    } else {
                        cachedDeviceId = generateDeviceId();
                        storeDeviceId(context, cachedDeviceId);
                        CloudLog.warn("CloudAppIDHeaderUtils", "set deviceId success, deviceId: " + cachedDeviceId);
                    }
                }
            }
        }
        CloudLog.info("CloudAppIDHeaderUtils", "deviceId: " + cachedDeviceId);
        return cachedDeviceId;
    }

    private static String readStoredDeviceId(Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? CloudSettingsStore.getInstance(context)
                .getString("key_server_request_header_device_id")
                : CachedKvStore.getInstance(context, "app_server_config")
                .getString("key_server_request_header_device_id", null);
    }

    private static void storeDeviceId(Context context, String deviceId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            CloudSettingsStore.getInstance(context)
                    .putString("key_server_request_header_device_id", deviceId);
        } else {
            try {
                CachedKvStore.getInstance(context, "app_server_config")
                        .putString("key_server_request_header_device_id", deviceId);
            } catch (Exception e) {
                CloudLog.error("CloudAppIDHeaderUtils", "set deviceId to sp fail ");
            }
        }
    }
}
