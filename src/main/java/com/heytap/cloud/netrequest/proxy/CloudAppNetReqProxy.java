/*
 * Wraps a synchronous Retrofit call so the caller always gets a non-null CloudAppBaseResponse
 * instead of an exception or a null body. Each failure kind becomes a code and an errmsg: a
 * non-200 HTTP status keeps that status as the code, a missing body uses RSP_NULL, a thrown
 * exception gets a code from CloudAppNetworkException, and a server-side code other than 200 keeps
 * the body but rewrites its message. The nested enum lists the negative codes the proxy layer
 * uses.
 */
package com.heytap.cloud.netrequest.proxy;

import androidx.annotation.NonNull;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.net.HttpURLConnection;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 对外接口，对retrofit的调用进行代理
 * <p>
 * 同步请求的调用失败的拦截处理
 */
public class CloudAppNetReqProxy {

    /**
     * Blocks the calling thread for the whole request. A Retrofit Call can be executed only once,
     * so passing an already used call throws, and the catch below turns that into an error
     * response.
     */
    @NonNull
    public static <T> CloudAppBaseResponse<T> execute(Call<CloudAppBaseResponse<T>> call) {
        try {
            Response<CloudAppBaseResponse<T>> response = call.execute();
            // Only exactly 200 counts as success, so 201 or 204 also fail here; a 404, for
            // example, yields code 404 and an errmsg carrying the status and its message.
            if (HttpURLConnection.HTTP_OK != response.code()) {
                CloudAppBaseResponse<T> responseBody = new CloudAppBaseResponse<>();
                responseBody.code = response.code();
                responseBody.errmsg = String.format("CloudAppNetReqProxy HTTP_STATUS code:%s, msg %s", response.code(),
                        response.message());
                return responseBody;
            }
            CloudAppBaseResponse<T> cloudAppBaseResponse = response.body();
            if (cloudAppBaseResponse == null) {
                CloudAppBaseResponse<T> responseBody = new CloudAppBaseResponse<>();
                responseBody.code = CloudProxyRspError.RSP_NULL.getError();
                responseBody.errmsg = "CloudAppNetReqProxy response is null";
                return responseBody;
            }
            // The body's own code is checked against 200 as well; the body is still returned with
            // its data, but errmsg gains a prefix, e.g. code 500 with "x" becomes
            // "CloudAppNetReqProxy ServerError code:500, msg x".
            if (cloudAppBaseResponse.code != HttpURLConnection.HTTP_OK) {
                cloudAppBaseResponse.errmsg = String.format("CloudAppNetReqProxy ServerError code:%s, msg %s",
                        cloudAppBaseResponse.code, cloudAppBaseResponse.errmsg);
            }
            return cloudAppBaseResponse;
        } catch (Exception e) {
            CloudAppBaseResponse<T> responseBody = new CloudAppBaseResponse<>();
            Logger.e("CloudAppNetReqProxy", "CloudAppNetReqProxy send exception msg: " + e.getMessage());
            // The cause is classified when present, so a wrapped exception is mapped by its
            // underlying error rather than by the wrapper.
            responseBody.code = CloudAppNetworkException.doException(e.getCause() == null ? e : e.getCause());
            responseBody.errmsg = "CloudAppNetReqProxy request is exception msg:" + e.getMessage();
            return responseBody;
        }
    }

    /**
     * All values are negative, so they cannot clash with the positive HTTP status codes that
     * execute also places in the code field; of these, only RSP_NULL is set in this file.
     */
    public enum CloudProxyRspError {

        /**
         * 返回body为null
         */
        RSP_NULL(-100000),

        /**
         * 返回body.body为null
         */
        RSP_BODY_NULL(-100001),

        /**
         * 请求异常
         */
        EXCEPTION(-100002),

        /**
         * 网络异常
         */
        NETWORK_ERROR(-100003),

        /**
         * 数据为null
         */
        RSP_BODY_DATA_NULL(-100004);

        private final int error;

        CloudProxyRspError(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }
    }
}
