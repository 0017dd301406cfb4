/*
 * Watches each HTTP exchange that is not flagged to be ignored and reacts to a business-level 301
 * carried inside an HTTP 200 body. The body is parsed into a CommonResponse2 envelope. When its
 * code is 301 and its error data holds both a non-empty domain config map and a redirect URL, the
 * request's scheme plus host, the redirect URL and the map go to DomainManager. The first response
 * is then closed and the same request is sent down the chain again. Any other outcome returns the
 * first response unchanged.
 */
package account.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.account.netrequest.intercepter.NetRequestInterceptor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

import mq.AcLogger;
import qq.DomainManager;

import jq.CommonResponse2;
import jq.ErrorData;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Updates the domain configuration when the server answers with business code 301.
 */
public class Code301Interceptor extends NetRequestInterceptor {

    /**
     * Passed on to DomainManager when the domain configuration is updated.
     */
    private Context context;
    private Gson gson;

    public Code301Interceptor(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            AcLogger.debug("AcIntercept.Code301", "ignore intercept!");
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);

        // A business 301 is only looked for inside successful HTTP responses; other statuses and a
        // null response pass straight through.
        if (response == null || HttpURLConnection.HTTP_OK != response.code()) {
            AcLogger.debug("AcIntercept.Code301",
                    "response null or code: " + (response != null ? response.code() : "") + " return response!");
            return response;
        }

        // An anonymous TypeToken subclass keeps the generic arguments so Gson-style parsing can
        // build the nested error data.
        Type type = new TypeToken<CommonResponse2<Object, ErrorData>>() {
        }.getType();

        CommonResponse2<Object, ErrorData> commonResponse = null;
        try {
            // A parse failure is logged and leaves commonResponse null, which the next check turns
            // into a pass-through.
            commonResponse = preParseResponse(response, type);
        } catch (Exception e) {
            AcLogger.debug("AcIntercept.Code301", "parse CommonResponse in 301 error:" + e.getMessage());
        }

        // HTTP_MOVED_PERM is 301, compared here with the code inside the body, not the HTTP
        // status.
        if (commonResponse == null || commonResponse.error == null
                || commonResponse.error.errorData == null
                || HttpURLConnection.HTTP_MOVED_PERM != commonResponse.code) {
            AcLogger.debug("AcIntercept.Code301", "response or error, errorData null return response! "
                    + ((commonResponse != null) ? commonResponse.code : ""));
            return response;
        }

        ErrorData errorData = (ErrorData) commonResponse.error.errorData;

        if (null == errorData) {
            AcLogger.debug("AcIntercept.Code301",
                    "errorData parse failed return response: " + commonResponse.error.errorData);
            return response;
        }

        Map<String, String> domainConfigMap = errorData.domainConfigMap;
        if (domainConfigMap == null || domainConfigMap.isEmpty()) {
            AcLogger.debug("AcIntercept.Code301", "domainConfigMap null or empty return response!");
            return response;
        }

        if (TextUtils.isEmpty(errorData.redirectUrl)) {
            AcLogger.debug("AcIntercept.Code301", "errorData301 empty return response!");
            return response;
        }

        // Scheme and host are joined with no separator, so "https" and host "h" give "httpsh".
        // This is the same key form that DomainSwitchInterceptor records with setOriginUrl.
        String originUrl = request.url().scheme() + request.url().host();
        AcLogger.debug("AcIntercept.Code301", "redirect request go to update url by originUrl:" + originUrl);
        DomainManager.getInstance().updateDomainConfig(context, originUrl, errorData.redirectUrl,
                errorData.domainConfigMap);

        // retry the request once the domain configuration is updated
        response.close();
        // The retried response is returned without another 301 check, so one call retries at most
        // once.
        return chain.proceed(request);
    }

}
