/*
 * Attaches two headers to every request and stores one value from the reply, forming a round trip
 * of opaque state with the server. OCLOUD-CONFIG-VERSION carries the local region and config
 * versions as base64 JSON. OCLOUD-BASIC-INFO echoes the transparent string last saved. A non-empty
 * OCLOUD-BASIC-INFO-RSP in the response replaces that saved string, so the next request sends the
 * new value.
 */
package app.cloud.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;

import utils.CloudLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class VersionTransparentInterceptor implements Interceptor {

    private long getConfigVersion() {
        // -1 is passed to the getter as the fallback value.
        return CloudAppConfigManager.getInstance().getConfigVersion(-1L);
    }

    private String getTransparentHeader(Request request) {
        String transparent = CloudInitConfigManager.getInstance().getTransparent("");
        CloudLog.warn("CloudVersionTransparentHeaderInterceptor", "original request: " + request.url() + ", transparent: " + transparent);
        return transparent;
    }

    private long getRegionVersion() {
        return CloudPRDConfigManager.getInstance().getRegionVersion(-1L);
    }

    private String buildConfigVersionHeader(Request request) {
        String encodeString = "";
        try {
            Map<String, Object> configMap = new HashMap<>();
            configMap.put("regionVersion", getRegionVersion());
            configMap.put("configVersion", getConfigVersion());
            String jsonStr = GsonUtil.toJson2(configMap);
            CloudLog.warn("CloudVersionTransparentHeaderInterceptor", "original request: " + request.url() + ", jsonStr: " + jsonStr);
            // Produces base64 of a JSON object with the keys regionVersion and configVersion;
            // NO_WRAP keeps it on one line, since a header value may not contain line breaks.
            encodeString = Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            CloudLog.error("CloudVersionTransparentHeaderInterceptor", "original request: " + request.url() + ", exception: " + e.getMessage());
            // Any failure in gathering or encoding yields an empty header instead of failing the
            // request.
            encodeString = "";
        }
        return encodeString != null ? encodeString : "";
    }

    private void saveTransparentInfo(String newTransparent) {
        CloudInitConfigManager.getInstance().saveTransparent(newTransparent);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originRequest = chain.request();
        String configVersion = buildConfigVersionHeader(originRequest);
        Request requestWithVersion = originRequest.newBuilder().header("OCLOUD-CONFIG-VERSION", configVersion).build();
        String transparent = getTransparentHeader(requestWithVersion);
        Request finalRequest = requestWithVersion.newBuilder().header("OCLOUD-BASIC-INFO", transparent).build();
        Response response = chain.proceed(finalRequest);

        // The empty default makes a missing header behave like an empty one, leaving the saved
        // value in place.
        String newTransparent = response.header("OCLOUD-BASIC-INFO-RSP", "");
        if (!TextUtils.isEmpty(newTransparent)) {
            CloudLog.warn("CloudVersionTransparentHeaderInterceptor", "original request: " + finalRequest.url() + ", newTransparent: " + newTransparent);
            saveTransparentInfo(newTransparent);
        }
        return response;
    }
}
