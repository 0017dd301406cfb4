/*
 * Runs Retrofit calls synchronously and folds each outcome into a non-null CloudAppBaseResponse:
 * HTTP status error, missing body, business error code or any thrown Exception. Callers therefore
 * check the code instead of catching. executeAndTrack and execute share executeSync. The tracked
 * variant then passes the call and its response to ThreadUtils.execute, where trackNetwork reports
 * failures to CloudTrackManagerV3. The service helpers create proxies on Retrofit instances that
 * RetrofitProvider builds lazily and caches.
 */
package app.netrequest;

import androidx.annotation.NonNull;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.proxy.CloudAppNetworkException;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Response;

import app.environment.NetworkErrorParams;
import utils.CloudLog;
import thread.ThreadUtils;
import track.CloudTrackManagerV3;

/**
 * HTTP 请求执行器
 * <p>
 * 提供同步执行 HTTP 请求的方法，统一处理 HTTP 状态码和业务错误码的校验，
 * 并在请求失败后上报错误埋点。所有方法均无状态，为静态方法。
 */
public class RequestExecutor {

    /**
     * 同步执行 HTTP 请求，同时上报失败请求的埋点数据
     *
     * @param <T>  响应数据泛型
     * @param call Retrofit 调用对象
     * @return 业务响应对象
     */
    @NonNull
    public static <T> CloudAppBaseResponse<T> executeAndTrack(Call<CloudAppBaseResponse<T>> call) {
        // Declared final so the anonymous Runnable can capture it; the same object is returned to
        // the caller once tracking has been handed to ThreadUtils.
        final CloudAppBaseResponse<T> response = executeSync(call);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                trackNetwork(call, response);
            }
        });
        return response;
    }

    /**
     * Runs the request on the calling thread without tracking it.
     */
    @NonNull
    public static <T> CloudAppBaseResponse<T> execute(Call<CloudAppBaseResponse<T>> call) {
        return executeSync(call);
    }

    /**
     * 同步执行 HTTP 请求，处理 HTTP 状态码和异常
     *
     * @param <T>  响应数据泛型
     * @param call Retrofit 调用对象
     * @return 业务响应对象
     */
    @NonNull
    private static <T> CloudAppBaseResponse<T> executeSync(Call<CloudAppBaseResponse<T>> call) {
        try {
            // A Retrofit Call can execute only once, so the call passed here cannot be reused;
            // trackNetwork later reads only call.request().
            Response<CloudAppBaseResponse<T>> rawResponse = call.execute();
            // Any status other than exactly 200 counts as an HTTP error, including other 2xx
            // codes. For example, a 404 with message "Not Found" yields code 404,
            // isHttpStatusError true and errmsg "CloudAppRequestMgr HTTP_STATUS code:404, msg Not
            // Found".
            if (HttpURLConnection.HTTP_OK != rawResponse.code()) {
                // HTTP 状态码错误
                CloudAppBaseResponse<T> response = new CloudAppBaseResponse<>();
                response.code = rawResponse.code();
                response.errmsg = String.format("CloudAppRequestMgr HTTP_STATUS code:%s, msg %s", rawResponse.code(), rawResponse.message());
                response.isHttpStatusError = true;
                return response;
            }
            CloudAppBaseResponse<T> response = rawResponse.body();
            // A 200 with no decoded body becomes code -100000, with isHttpStatusError left unset.
            if (response == null) {
                CloudAppBaseResponse<T> errorResponse = new CloudAppBaseResponse<>();
                errorResponse.code = -100000;
                errorResponse.errmsg = "CloudAppRequestMgr response is null";
                return errorResponse;
            }
            // 200 is also the success value for the business code. The server's code is kept and
            // only errmsg is rewritten, so code 500 with errmsg "busy" becomes "CloudAppRequestMgr
            // ServerError code:500, msg busy".
            if (response.code != HttpURLConnection.HTTP_OK) {
                // 业务错误码
                response.errmsg = String.format("CloudAppRequestMgr ServerError code:%s, msg %s", response.code, response.errmsg);
            }
            return response;
        } catch (Exception e) {
            CloudAppBaseResponse<T> response = new CloudAppBaseResponse<>();
            CloudLog.error("CloudAppRequestMgr", "CloudAppRequestMgr send exception msg: " + e.getMessage());
            // Removes one level of wrapping so doException maps the underlying cause; without a
            // cause the exception itself is mapped.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            response.code = CloudAppNetworkException.doException(cause);
            response.errmsg = "CloudAppRequestMgr request is exception msg:" + e.getMessage();
            return response;
        }
    }

    /**
     * 创建默认 Retrofit 服务接口实例
     */
    public static <T> T createDefaultService(Class<T> serviceClass) {
        // Each call creates a new service proxy, but all proxies share the one cached default
        // Retrofit and its primary client.
        return RetrofitProvider.getInstance().getDefaultRetrofit().create(serviceClass);
    }

    public static <T> T getCloudDefaultService(Class<T> serviceClass) {
        return createDefaultService(serviceClass);
    }

    /**
     * 创建 IO 文件操作服务接口实例
     */
    public static <T> T createIoService(Class<T> serviceClass) {
        return RetrofitProvider.getInstance().getIoRetrofit().create(serviceClass);
    }

    /**
     * 创建 Gson 服务接口实例
     */
    public static <T> T createGsonService(Class<T> serviceClass) {
        // Uses getSecondaryRetrofit, whose Retrofit is built on ClientFactory.createMinimalClient,
        // not getGsonRetrofit.
        return RetrofitProvider.getInstance().getSecondaryRetrofit().create(serviceClass);
    }

    /**
     * 执行 ResponseBody 请求
     */
    @Deprecated
    public static Response<ResponseBody> executeRaw(Call<ResponseBody> call) throws IOException {
        // Returns the raw Retrofit response with no status or body checks; failures propagate as
        // IOException.
        return call.execute();
    }

    /**
     * 上报网络请求失败埋点
     */
    private static void trackNetwork(Call<?> call, CloudAppBaseResponse<?> response) {
        // Nothing is reported for code -100003 or for any response that isSucceed() accepts.
        if (response.code != -100003 && !response.isSucceed()) {
            String path = "";
            String host = "";
            String bodyText;
            Buffer bodyBuffer = new Buffer();
            try {
                path = call.request().url().encodedPath();
                host = call.request().url().host();
                RequestBody body = call.request().body();
                if (body != null) {
                    // The request body is serialized again into a local buffer just for the
                    // report. Text beyond 1000 characters is cut, so a 2500-character body is
                    // reported as its first 1000.
                    body.writeTo(bodyBuffer);
                    String tmp = bodyBuffer.readUtf8();
                    if (tmp.length() > 1000) {
                        tmp = tmp.substring(0, 1000);
                    }
                    bodyText = tmp;
                } else {
                    bodyText = "";
                }
            } catch (Exception exception) {
                CloudLog.error("CloudAppRequestMgr", "trackNetwork exception: " + exception.getMessage());
                bodyText = "trackNetwork bodyText exception: " + exception.getMessage();
            }

            int errCode = response.code;
            boolean isErrorState = response.isHttpStatusError;
            String errMsg = response.errmsg != null ? response.errmsg : "";

            CloudLog.error("CloudAppRequestMgr", "trackNetwork path:" + path + ", host:" + host
                    + ", code:" + errCode + ", errMsg:" + errMsg + ", isHttpStatusError:" + isErrorState);

            // Each reported failure is both logged above and uploaded with path, code, message,
            // status-error flag, host and body excerpt.
            CloudTrackManagerV3.getInstance().upload2(
                    NetworkErrorParams.buildErrorParams(path, String.valueOf(errCode), errMsg, String.valueOf(isErrorState), host, bodyText));
        }
    }
}
