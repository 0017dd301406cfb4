/*
 * Rewrites a request's scheme and host to a server address picked by module name from the cloud
 * host configuration. The module comes from the dynamic-host annotation on the service class. A
 * non-empty method annotation value overrides it, and a non-empty HEADER_KEY_HOST_MODULE header
 * overrides both. When no address is found, the request goes on unchanged apart from the removed
 * header.
 */
package app.cloud.interceptor;

import android.text.TextUtils;

import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.heytap.cloud.netrequest.cloudconfig.CloudHttpDns;

import app.cloudsync.AnnotationUtils;
import utils.CloudLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DynamicHostInterceptor implements Interceptor {

    /**
     * Maps a module name to one field of the current host config. An unknown name, or no config at
     * all, yields null, which the caller treats as no rewrite.
     */
    private static String resolveHostUrl(String moduleName) {
        CloudHttpDns httpDns = CloudAppConfigCenter.getCloudHost();
        if (null == httpDns) {
            CloudLog.error("CloudAppDynamicHostInterceptor", "cloudHttpDns is null");
            return null;
        }

        if ("sync".equals(moduleName)) {
            return httpDns.syncUrl;
        } else if ("album".equals(moduleName)) {
            return httpDns.albumUrl;
        } else if ("backup".equals(moduleName)) {
            return httpDns.backupUrl;
        } else if ("disk".equals(moduleName)) {
            return httpDns.driveUrl;
        } else if ("pay".equals(moduleName)) {
            return httpDns.payUrl;
        } else if ("operate".equals(moduleName)) {
            return httpDns.operateUrl;
        } else if ("share".equals(moduleName)) {
            return httpDns.shareUrl;
        } else if ("main".equals(moduleName)) {
            return httpDns.mainUrl;
        } else if ("old_dns".equals(moduleName)) {
            return httpDns.oldHttpDNSUrl;
        } else if ("webDataUrl".equals(moduleName)) {
            return httpDns.webDataUrl;
        }
        return null;
    }

    /**
     * @param chain interceptor chain
     * @return response chain proceed
     * @throws IOException ioexception
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        String host = null;

        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();

        CloudHeaderDynamicHost classAnnotation = AnnotationUtils.getClassAnnotation(request, CloudHeaderDynamicHost.class);
        CloudHeaderDynamicHost methodAnnotation = AnnotationUtils.getMethodAnnotation(request, CloudHeaderDynamicHost.class);
        String hostModule = null;
        if (classAnnotation != null) {
            hostModule = classAnnotation.moduleName();
        }

        if (methodAnnotation != null) {
            String methodModule = methodAnnotation.moduleName();
            if (!TextUtils.isEmpty(methodModule)) {
                hostModule = methodModule;
            }
        }

        // The header is read and stripped only when at least one annotation exists; without
        // annotations it stays on the request and is ignored.
        if (!(classAnnotation == null && methodAnnotation == null)) {
            String headerModule = request.header("HEADER_KEY_HOST_MODULE");
            newBuilder.removeHeader("HEADER_KEY_HOST_MODULE");

            if (!TextUtils.isEmpty(headerModule)) {
                hostModule = headerModule;
            }
        }

        if (!TextUtils.isEmpty(hostModule)) {
            host = resolveHostUrl(hostModule);
        }

        // Empty covers both the case of no module and a module whose config field is null or
        // empty.
        if (TextUtils.isEmpty(host)) {
            return chain.proceed(newBuilder.build());
        }

        HttpUrl oldHttpUrl = request.url();
        HttpUrl.Builder builder = oldHttpUrl.newBuilder();
        HttpUrl newBaseUrl = HttpUrl.parse(host);
        if (newBaseUrl == null) {
            builder.host(host);
        } else {
            builder.scheme(newBaseUrl.scheme()).host(newBaseUrl.host()).build();
        }

        HttpUrl newUrl = builder.build();
        Request modifiedRequest = newBuilder.url(newUrl).build();
        return chain.proceed(modifiedRequest);
    }
}
