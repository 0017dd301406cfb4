/*
 * Contract for sending an IHttpRequest and returning its IHttpResponse; execute blocks, so call it
 * off the main thread.
 */
package com.platform.usercenter.preload.data.api.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

public interface IHttpEngine {

    /**
     * 执行请求
     *
     * @param request 请求
     * @return 响应
     */
    @WorkerThread
    @NonNull
    IHttpResponse execute(IHttpRequest request) throws IOException;
}
