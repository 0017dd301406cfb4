/*
 * Blocks network access until the user has accepted either the license or the network statement;
 * both are stored as booleans in a persistent CachedKvStore. If neither flag is set, it returns a
 * locally built JSON response with code 1000001 as both body code and status, without contacting
 * the server. Otherwise the request passes on unchanged.
 */
package app.cloud.interceptor;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import utils.CloudLog;
import kv.store.CachedKvStore;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LicenseCheckInterceptor implements Interceptor {
    private final MediaType jsonType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * A new error object is built on each call; data is null and the message is fixed.
     */
    private CloudAppBaseResponse<String> createLicenseError() {
        CloudAppBaseResponse baseResponse = new CloudAppBaseResponse<String>();
        baseResponse.code = 1000001;
        baseResponse.data = null;
        baseResponse.errmsg = "CloudCtaInterceptor Cannot access the network without checking License";
        return baseResponse;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        // The flags are read on every request, so an acceptance takes effect on the next call. A
        // missing key reads as false, which counts as not accepted.
        boolean showLicense = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").
                getBoolean("key_show_license", false);
        boolean showNetStatement = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").
                getBoolean("key_show_network_connect_statement", false);
        // One accepted flag is enough; the request is blocked only when both are false.
        if (!showLicense && !showNetStatement) {
            CloudLog.warn("CloudCtaInterceptor", "not agree cat and net");
            String json = GsonUtil.toJson2(createLicenseError());
            ResponseBody body = ResponseBody.create(jsonType, json);
            return new Response.Builder()
                    .body(body)
                    .request(chain.request())
                    .code(1000001)
                    .protocol(Protocol.HTTP_1_1)
                    .message("")
                    .build();
        }

        return chain.proceed(chain.request());
    }
}
