/*
 * Blocks requests whose token the server has rejected too often, before they reach the network.
 * Subclasses supply the stored token and error count and record each outcome; this class makes the
 * decision using CloudAppConfigCenter's TokenChecker. Checking is off unless the checker exists,
 * is enabled and has a positive maxCount. A matching token with too many errors gets a local reply
 * with invalidTokenCode in the body and httpErrorCode as the status. Otherwise the request is sent
 * and its result passed to updateErrorState under a static lock.
 */
package app.cloud.interceptor;

import app.cloudsync.AnnotationUtils;
import utils.CloudLog;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public abstract class TokenCheckInterceptor extends JsonResponseInterceptor {
    /**
     * Static, so updates from every instance and every subclass are serialized on the same lock.
     */
    private static final Object lock = new Object();
    private final int invalidTokenCode;
    private final int httpErrorCode;
    private final String logTag;

    /**
     * Note the argument order: httpErrorCode, the HTTP status, comes first, and invalidTokenCode,
     * the body code, comes second.
     */
    public TokenCheckInterceptor(int httpErrorCode, int invalidTokenCode, String logTag) {
        this.invalidTokenCode = invalidTokenCode;
        this.httpErrorCode = httpErrorCode;
        this.logTag = logTag;
    }

    /**
     * The token is logged only as an MD5 hash; the GUID, DUID and OUID headers are logged as they
     * are.
     */
    private void logTokenInfo(String token, Request request) {
        String guid = request.header("OCLOUD-GUID");
        String duid = request.header("OCLOUD-DUID");
        String ouid = request.header("OCLOUD-OUID");

        CloudLog.info(logTag, "403 userinfo: token = " + Md5Utils.md5OfString(token) + ", guid = " + guid + ", duid = " + duid + ", ouid = " + ouid);
    }

    protected abstract String getStoredToken();

    /**
     * Compared with strict greater-than. With maxCount 3, requests are blocked only once the count
     * reaches 4.
     */
    protected abstract int getErrorCount();

    /**
     * Called after every request that was sent, with isError false when neither error condition
     * matched.
     */
    protected abstract void updateErrorState(boolean isError, final String token);

    protected CloudAppBaseResponse<String> buildInvalidTokenResponse(int code) {
        CloudAppBaseResponse<String> baseResponse = new CloudAppBaseResponse<>();
        baseResponse.code = code;
        baseResponse.data = null;
        baseResponse.errmsg = "local check invalid token";
        return baseResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Methods marked CloudHeaderNoToken skip all checks and error counting.
        CloudHeaderNoToken tokenAnno = AnnotationUtils.getMethodAnnotation(request, CloudHeaderNoToken.class);
        if (tokenAnno != null) {
            CloudLog.info(logTag, "not intercept  noTokenAnno used！");
            return chain.proceed(request);
        }

        String token = request.header("OCLOUD-TOKEN");
        boolean isEnable = false;
        int maxErrorCodeCount = 0;

        CloudAppConfig.TokenChecker tokenChecker = CloudAppConfigCenter.getTokenChecker();
        if (tokenChecker != null) {
            maxErrorCodeCount = tokenChecker.maxCount;
            isEnable = tokenChecker.enable;
        }
        if (!isEnable || maxErrorCodeCount <= 0) {
            CloudLog.info(logTag, "not intercept config active:" + isEnable + ", maxCount:" + maxErrorCodeCount);
            return chain.proceed(request);
        }

        // local check invalid token
        if (token != null && token.equals(getStoredToken()) && isEnable && getErrorCount() > maxErrorCodeCount && maxErrorCodeCount > 0) {
            CloudLog.error(logTag, "intercept!!! invalidtoken, respErrorCodeCount:" + getErrorCount() + ", maxErrorCodeCount:" +
                    maxErrorCodeCount + ", isEnable:" + isEnable);
            logTokenInfo(token, request);
            return createResponse(request, buildInvalidTokenResponse(invalidTokenCode), httpErrorCode);
        }

        Response response = chain.proceed(request);
        Type type = new TypeToken<CloudAppBaseResponse<Object>>() {
        }.getType();

        CloudAppBaseResponse objResponse = preParseResponse(request, response, type);
        synchronized (lock) {
            // The status is compared with httpErrorCode and the parsed body code with
            // invalidTokenCode. For example, HTTP 200 with body code invalidTokenCode still counts
            // as an error.
            boolean isNetworkError = response.code() == httpErrorCode;
            boolean isLocalTokenError = objResponse != null && objResponse.code == invalidTokenCode;
            updateErrorState(isNetworkError || isLocalTokenError, token);

            if (isNetworkError || isLocalTokenError) {
                logTokenInfo(token, request);
            }
        }
        CloudLog.info(logTag, "not intercept");
        return response;
    }

}
