/*
 * Adds the app id, package id and app key headers from the cloud config, then sends the request.
 * On a 401 to a request that carried CLOUD-KIT-TOKEN, it asks the account manager to refresh the
 * token. A new and different token leads to one resend with that token; otherwise the 401 is
 * returned as it came.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.io.IOException;

import app.account2.AccountInfo;
import app.account2.AccountManager;
import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the calling app to the server (app id, package id, app key) and, when the server answers
 * 401 to a request that carried a token, refreshes the account's token once and sends it again.
 */
public class AuthInterceptor implements Interceptor {
    private static final String TAG = "Interceptor.Auth";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        CloudConfig config = CloudAppContext.getCloudConfig();
        if (config != null) {
            header(builder, "CLOUD-KIT-APP-ID", config.getAppId());
            header(builder, "CLOUD-KIT-APP-PKG-ID", config.getAppPkgId());
            header(builder, "CLOUD-KIT-APP-KEY", config.getAppKey());
        }
        Request request = builder.build();
        Response response = chain.proceed(request);
        // A 401 on a request with no token header is returned untouched, so only token-bearing
        // requests trigger a refresh.
        if (response.code() != 401 || TextUtils.isEmpty(request.header("CLOUD-KIT-TOKEN"))) {
            return response;
        }
        AccountInfo info = AccountManager.getInstance().refreshToken();
        String token = info == null ? null : info.getToken();
        AldaTorLogUtil.logWarn(TAG, "401, token refreshed: " + !TextUtils.isEmpty(token));
        // A missing token, or one equal to the token already sent, skips the resend and returns
        // the first 401.
        if (TextUtils.isEmpty(token) || token.equals(request.header("CLOUD-KIT-TOKEN"))) {
            return response;
        }
        // The first response is closed before the second proceed, because its body is never read.
        response.close();
        return chain.proceed(request.newBuilder().header("CLOUD-KIT-TOKEN", token).build());
    }

    private static void header(Request.Builder builder, String name, String value) {
        // A null or empty value adds no header, so a config field that is unset is simply left off
        // the request.
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
