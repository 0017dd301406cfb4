/*
 * Runs a Retrofit call synchronously and folds every outcome into one CloudBaseResponse, so
 * callers inspect only code and errmsg. A non-200 HTTP status, an empty body, a non-200 server
 * code and a thrown exception each produce a distinct code. A successful body also passes its mgc
 * value to CloudIORouteController. The negative codes come from CloudProxyRspError, and the codes
 * for exceptions are chosen by CloudNetworkException.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.net.HttpURLConnection;

import app.elvavel.CloudIORouteController;

import log.AldaTorLogUtil;

import retrofit2.Call;
import retrofit2.Response;

@Keep
public class CloudHttpProxy {

    private static final String TAG = "CloudHttpProxy";

    /**
     * Client-side failure codes are kept below zero so they do not clash with HTTP status codes
     * stored in the same code field.
     */
    public enum CloudProxyRspError {
        RSP_NULL(-1),
        RSP_DATA_NULL(-2),
        STOP(-3),
        EXCEPTION(-4),
        NETWORK_ERROR(-5),
        ;

        private final int error;

        CloudProxyRspError(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }
    }

    /**
     * call.execute blocks the calling thread until a response or a failure arrives. A Call can run
     * only once, so passing one that was already executed throws IllegalStateException, which the
     * catch below maps through CloudNetworkException.
     */
    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        try {
            Response<CloudBaseResponse<T>> execute = call.execute();
            // For example, HTTP 404 with message "Not Found" gives code 404 and errmsg
            // "HTTP_STATUS code:404, msg Not Found".
            if (HttpURLConnection.HTTP_OK != execute.code()) {
                CloudBaseResponse<T> failedResponse = new CloudBaseResponse<>();
                failedResponse.code = execute.code();
                failedResponse.errmsg = String.format("HTTP_STATUS code:%s, msg %s", execute.code(), execute.message());
                return failedResponse;
            }

            CloudBaseResponse<T> body = execute.body();
            if (null == body) {
                CloudBaseResponse<T> errorResponse = new CloudBaseResponse<>();
                errorResponse.code = CloudProxyRspError.RSP_NULL.getError();
                errorResponse.errmsg = "response is null";
                return errorResponse;
            }

            // The server's own body is returned with its errmsg prefixed. For example, code 401
            // with errmsg "x" becomes "ServerError code:401, msg x".
            if (body.code != 200) {
                body.errmsg = String.format("ServerError code:%s, msg %s", body.code, body.errmsg);
                return body;
            }

            // Only a successful body updates mgc. An empty value leaves whatever
            // CloudIORouteController already holds.
            if (!TextUtils.isEmpty(body.mgc)) {
                CloudIORouteController.setMgc(body.mgc);
            } else {
                AldaTorLogUtil.logWarn(TAG, "execute rsp mgc is empty");
            }
            return body;
        } catch (Exception e) {
            CloudBaseResponse<T> errResponse = new CloudBaseResponse<>();
            AldaTorLogUtil.logError(TAG, "send exception msg: " + e.getMessage());
            errResponse.code = CloudNetworkException.doException(e);
            errResponse.errmsg = "request is exception msg:" + e.getMessage();
            return errResponse;
        }
    }
}
