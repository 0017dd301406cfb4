package cloud.landevex;

import android.text.TextUtils;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the host that the region's global state names (api, or support for the
 * support service); until the state is known, the request keeps its base URL.
 */
public class HostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        FunctionScopeRsp scope = CloudAcrossProcSpMgr.getInstance().getFunctionScope();
        if (scope == null || scope.httpHost == null) {
            return chain.proceed(request);
        }
        String host = CloudHostMgr.selectHost(request.url(), scope.httpHost);
        if (TextUtils.isEmpty(host)) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.parse(host.contains("://") ? host : request.url().scheme() + "://" + host);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
