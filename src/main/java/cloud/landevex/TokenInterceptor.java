/*
 * Requires a non-empty CLOUD-KIT-TOKEN header on two kinds of request: those annotated for a token
 * check with value true, and those whose fourth path segment is "private" in any case. Requests
 * missing the token are answered locally with code 100003 and a message naming the header. Every
 * other request proceeds unchanged, as do requests flagged by the bypass check.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.List;

import cloud.util.AnnotationFinder;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 私有数据请求或标注需检查token的请求，若请求头缺少token则拦截
 */
public class TokenInterceptor extends BaseCloudInterceptor {
    private CloudBaseResponse<String> buildMissingArgResponse(String missingArg) {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code=100003;
        presetResponseTemp.data=null;
        presetResponseTemp.errmsg="missing args " + "\"" + missingArg + "\"" + ", please check and relogin";
        return presetResponseTemp;    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this,chain)) {
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        CloudCheckToken tokenChecker= AnnotationFinder.findAnnotation(originalRequest,CloudCheckToken.class);
        List<String> paths = originalRequest.url().pathSegments();
        int size = paths.size();
        // Paths with fewer than four segments are compared against an empty string, so they are
        // never private. /a/b/c/PRIVATE does match.
        boolean isPrivate = "private".equalsIgnoreCase(size < 4 ? "" : paths.get(3));

        // A missing annotation means no check from the annotation. An annotation with value false
        // turns the check off only for non-private paths, because private paths are checked
        // anyway.
        boolean needCheckToken = tokenChecker == null ? false : tokenChecker.value();
        if (!needCheckToken && !isPrivate) {
            AldaTorLogUtil.logInfo("Interceptor.CheckToken", "not intercept  isPrivate:" + isPrivate + ", isCheckToken:" + needCheckToken);
            return chain.proceed(originalRequest);
        }
        String token = originalRequest.header("CLOUD-KIT-TOKEN");
        // An empty token string is treated the same as an absent header.
        if (!TextUtils.isEmpty(token)) {
            AldaTorLogUtil.logInfo("Interceptor.CheckToken", "not intercept  token not empty");
            return chain.proceed(originalRequest);
        } else {
            AldaTorLogUtil.logInfo("Interceptor.CheckToken", "intercept  and return localResponse");
            return respond(originalRequest, buildMissingArgResponse("CLOUD-KIT-TOKEN"));
        }
    }
}
