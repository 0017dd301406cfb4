/*
 * Gives static access to the private SharedPreferences file "aldator_preference". The file holds
 * the node code, start time, trace id, force-sync mark and device id. While CloudAppContext has no
 * context, every read returns null and every write does nothing. As an interceptor, it copies the
 * trace id and force-sync mark into request headers. sign() builds a request signature from the
 * app's secret key and the stored node code.
 */
package cloud.landevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cloud.talrolor.CloudAppContext;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's own preferences: the node code the init request returns, the SDK start time, the caller's
 * trace id, its force-sync mark and the device id.
 */
public class PreferenceStore implements Interceptor {

    private static final String NAME = "aldator_preference";
    private static final String KEY_NODE_CODE = "node_code";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_TRACE_ID = "trace_id";
    private static final String KEY_FORCE_SYNC_MARK = "force_sync_mark";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Returns null until CloudAppContext has an app context, so every caller checks for null.
     */
    private static SharedPreferences getPreferences() {
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getNodeCode() {
        SharedPreferences sp = getPreferences();
        return sp == null ? null : sp.getString(KEY_NODE_CODE, null);
    }

    /**
     * apply() writes to disk in the background, while a later read in the same process already
     * sees the new value.
     */
    public static void saveNodeCode(String nodeCode) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(KEY_NODE_CODE, nodeCode).apply();
        }
    }

    public static void setStartTime(long time) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putLong(KEY_START_TIME, time).apply();
        }
    }

    public static void setTraceId(String traceId) {
        putString(KEY_TRACE_ID, traceId);
    }

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static void setForceSyncMark(boolean forceSyncMark) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(KEY_FORCE_SYNC_MARK, forceSyncMark).apply();
        }
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * The context argument is unused; preferences always come from CloudAppContext.
     */
    public PreferenceStore(Context context) {
    }

    /** Puts the caller's stored trace id and force-sync mark on each request. */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            String traceId = sp.getString(KEY_TRACE_ID, null);
            if (!TextUtils.isEmpty(traceId)) {
                builder.header("CLOUD-KIT-TRACE-ID", traceId);
            }
            // The force-sync header is sent only when the mark is true; a false or unset mark
            // sends nothing.
            if (sp.getBoolean(KEY_FORCE_SYNC_MARK, false)) {
                builder.header("CLOUD-KIT-FORCE-SYNC", "1");
            }
        }
        return chain.proceed(builder.build());
    }

    /** The key the init request gave this client (its node code). */
    public static String getSchrKey() {
        // An empty string stands in when no node code is stored, so the signed text still keeps
        // its third line.
        String nodeCode = getNodeCode();
        return nodeCode == null ? "" : nodeCode;
    }

    /**
     * Signature of a request: Base64 of the HMAC (HMAC1_SK: HmacSHA1 under the app's secret key) of
     * its method, path, client key and timestamp, one a line.
     */
    public static String sign(Request request, String algorithm, String timestamp) {
        CloudConfig config = CloudAppContext.getCloudConfig();
        String secret = config == null || config.getAppSecretKey() == null ? "" : config.getAppSecretKey();
        // For a POST to /v1/a with node code "n1" and timestamp "123", the text is
        // "POST\n/v1/a\nn1\n123".
        String text = request.method() + "\n" + request.url().encodedPath() + "\n" + getSchrKey() + "\n" + timestamp;
        // An empty or absent secret key returns "" without computing any HMAC.
        if (secret.isEmpty()) {
            return "";
        }
        try {
            // The value "HMAC1_SK" selects HmacSHA1; any other value, null included, selects
            // HmacSHA256.
            Mac mac = Mac.getInstance("HMAC1_SK".equals(algorithm) ? "HmacSHA1" : "HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure to create or run the Mac also returns an empty signature.
            return "";
        }
    }
}
