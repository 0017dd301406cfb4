/*
 * Fetches the shared-user route for an account and token through the default Retrofit's
 * IoControlApi, with the call run by RequestExecutor.executeAndTrack. Any exception is printed and
 * becomes a null return, so callers must check for null.
 */
package app.request;

import com.cloud.framework.io.impl.share.SharedUserRoute;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import cloud.io.IoControlApi;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;

public class SharedUserRouteRequest {
    public static CloudAppBaseResponse<SharedUserRoute> requestSharedUserRoute(String account, String token) {
        try {
            return RequestExecutor.executeAndTrack(RetrofitProvider.getInstance()
                    .getDefaultRetrofit().create(IoControlApi.class)
                    .getUserRoute(account, token));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
