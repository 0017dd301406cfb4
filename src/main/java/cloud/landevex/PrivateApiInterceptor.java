/*
 * Classifies each request by its fourth URL path segment. Requests skipped by the bypass check,
 * and requests not marked private, go straight on. Private ones read the token header and the
 * server config, write a log line and then proceed as well, so no request is stopped here.
 * Subclasses supply maxCount and the log tag through the constructor.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;
import java.util.List;

import cloud.talrolor.CloudAppContext;
import cloud.util.AnnotationFinder;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 私有数据接口的拦截器基类，目前对所有请求均放行
 */
public abstract  class PrivateApiInterceptor extends BaseCloudInterceptor {
    private final int maxCount;
    private final String logTag ;

    public PrivateApiInterceptor(int maxCount, String logTag) {
        this.maxCount = maxCount;
        this.logTag = logTag;
    }

    private static final Object lock = new Object();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this,chain)) {
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        // 解析 URL
        List<String> paths = originalRequest.url().pathSegments();
        int size = paths.size();
        // Paths with fewer than four segments are compared against an empty string, so /a/b/c is
        // not private. /a/b/c/Private does match, because the comparison ignores case.
        boolean isPrivate = "private".equalsIgnoreCase(size < 4 ? "" : paths.get(3));
        if (!isPrivate) {
            AldaTorLogUtil.logInfo(logTag, "not intercept  isPrivate:" + isPrivate);
            return chain.proceed(originalRequest);
        }
        originalRequest.header("CLOUD-KIT-TOKEN");
        CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
        if (serverConfig != null) {
            CloudServerConfig.TokenChecker tokenChecker = serverConfig.tokenChecker;
        }
        AldaTorLogUtil.logInfo(logTag, "not intercept config active:" + false + ", maxCount:" + 0);
        return chain.proceed(originalRequest);
    }
}
