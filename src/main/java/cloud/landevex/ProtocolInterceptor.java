/*
 * Rewrites each request's scheme to https, or to http when the config enables it, and leaves
 * requests that already match untouched.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.io.IOException;

import cloud.talrolor.CloudAppContext;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps every request on the protocol that the config allows: https, unless plain http is enabled.
 */
public class ProtocolInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudConfig config = CloudAppContext.getCloudConfig();
        String scheme = config != null && config.isEnableHttp() ? "http" : "https";
        HttpUrl url = request.url();
        if (scheme.equals(url.scheme())) {
            return chain.proceed(request);
        }
        boolean defaultPort = url.port() == HttpUrl.defaultPort(url.scheme());
        HttpUrl.Builder builder = url.newBuilder().scheme(scheme);
        if (defaultPort) {
            builder.port(HttpUrl.defaultPort(scheme));
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
