/*
 * Sends the request normally. Only an UnknownHostException makes it retry once, with the host
 * swapped for the server config's defaultIODomain and the scheme, path and query kept.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;
import java.net.UnknownHostException;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When an IO host does not resolve, sends the transfer once more to the server config's default
 * IO domain.
 */
public class DnsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (UnknownHostException e) {
            CloudServerConfig config = CloudAppContext.getServerConfig();
            String domain = config == null ? null : config.defaultIODomain;
            // With no configured domain, or when the failing host already is that domain, the
            // original error is rethrown, so the retry never loops.
            if (TextUtils.isEmpty(domain) || domain.equals(request.url().host())) {
                throw e;
            }
            AldaTorLogUtil.logWarn("Interceptor.Dns", request.url().host() + " unknown, use " + domain);
            HttpUrl url = request.url().newBuilder().host(domain).build();
            // If this second attempt fails, that error goes back to the caller.
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
