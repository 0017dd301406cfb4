/*
 * Points each non-ignored request at the global domain held by DomainManager. First it records the
 * request's own scheme plus host there, in the same joined form Code301Interceptor uses. Scheme,
 * host and port are then replaced from the global domain, while path, query, headers and body stay
 * as built. With no global domain set, the request proceeds unchanged.
 */
package account.interceptor;

import android.text.TextUtils;

import com.oplus.account.netrequest.intercepter.NetRequestInterceptor;

import java.io.IOException;

import mq.AcLogger;
import qq.DomainManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Domain switch interceptor
 */
public class DomainSwitchInterceptor extends NetRequestInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();

        if (isIgnoreIntercept(originRequest)) {
            AcLogger.debug("AcIntercept.Host", "ignore intercept!");
            return chain.proceed(originRequest);
        }

        String originUrl = originRequest.url().scheme() + originRequest.url().host();
        // Recorded on every call before any rewrite, so DomainManager always sees the caller's
        // original address rather than the switched one.
        DomainManager.getInstance().setOriginUrl(originUrl);

        String targetDomain = DomainManager.getInstance().getGlobalDomain();

        if (TextUtils.isEmpty(targetDomain)) {
            AcLogger.debug("AcIntercept.Host", "ignore intercept: global domain empty!");
        } else {
            AcLogger.debug("AcIntercept.Host", "change host to : " + targetDomain);

            Request.Builder builder = originRequest.newBuilder();
            HttpUrl originHttpUrl = originRequest.url();

            HttpUrl httpUrl = HttpUrl.parse(targetDomain);

            HttpUrl.Builder tempBuilder = originHttpUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host())
                    .port(httpUrl.port());

            HttpUrl newUrl = tempBuilder.build();

            Request request = builder.url(newUrl).build();

            return chain.proceed(request);
        }

        return chain.proceed(originRequest);
    }

}
